/*
 * Gson response model adding a success flag and the int counts applyCount and wadiamond to
 * BaseResponse.
 */
package com.telvotra.android.vertical_s_henanyuju.im.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseResponse;

public class ImPrivateMsgContent extends BaseResponse{
  @Expose
  public boolean success;
  @Expose
  public int applyCount;
  @Expose
  public int wadiamond;

}
