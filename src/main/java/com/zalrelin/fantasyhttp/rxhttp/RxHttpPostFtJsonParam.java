/*
 * Adds ParamSigner access to this JSON-body request by casting h to PostFtJsonParam; the cast
 * succeeds only if h refers to that type.
 */
package com.zalrelin.fantasyhttp.rxhttp;

import com.zalrelin.fantasyhttp.ParamSigner;
import com.zalrelin.fantasyhttp.rxhttp.param.PostFtJsonParam;

public class RxHttpPostFtJsonParam extends RxHttpJsonParam {
    public RxHttpPostFtJsonParam(PostFtJsonParam param) {
        super(param);
    }
  public final ParamSigner getParamSigner() {
    return ((PostFtJsonParam) this.h).getParamSigner();
  }

  public final void setParamSigner(ParamSigner paramSigner) {
    ((PostFtJsonParam) this.h).setParamSigner(paramSigner);
  }
}
