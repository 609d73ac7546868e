/*
 * Invite-sharing data that extends ShareData with success, message, an inviteCode, the inviting
 * Anchor and an int wacoin.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Anchor;

import java.io.Serializable;

import unnamed.ShareData;

public class LiveShareInviteContent extends ShareData implements Serializable{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -8351279273611348068L;
	
	@Expose
	public boolean success;
	@Expose
	public String message;
	@Expose
	public String inviteCode;
	@Expose
	public Anchor inviteUser;
	@Expose
	public int wacoin;
}
