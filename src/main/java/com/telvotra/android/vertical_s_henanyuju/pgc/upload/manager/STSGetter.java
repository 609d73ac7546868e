/*
 * Supplies OSS credentials by building a FederationToken from the held STS data's access id,
 * secret, signature and expiry on each call.
 */
package com.telvotra.android.vertical_s_henanyuju.pgc.upload.manager;

import com.belvilor.android.framework.store.model.STSData;

import unnamed.CredentialProvider;
import unnamed.FederationToken;

/**
 * oss sts 授权
 * 
 */
public class STSGetter extends CredentialProvider {
	private STSData stsData;

	public STSGetter(STSData stsData) {
		this.stsData = stsData;
	}

	@Override
	public FederationToken getFederationToken () {
		return new FederationToken(stsData.accessid, stsData.secret, stsData.signature, stsData.expire);
	}
}
