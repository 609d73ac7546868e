/*
 * Empty subclass of BaseResponse that adds no fields of its own.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import unnamed.BaseResponse;

public class PriviligeContent extends BaseResponse {
	

}
