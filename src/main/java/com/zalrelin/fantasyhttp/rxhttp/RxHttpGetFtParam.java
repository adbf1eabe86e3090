/*
 * Exposes the ParamSigner of a GetFtParam on this no-body RxHttp request; both accessors cast h to
 * GetFtParam and pass the call through.
 */
package com.zalrelin.fantasyhttp.rxhttp;

import com.zalrelin.fantasyhttp.ParamSigner;
import com.zalrelin.fantasyhttp.rxhttp.param.GetFtParam;

public class RxHttpGetFtParam extends RxHttpNoBodyParam {
    public RxHttpGetFtParam(GetFtParam param) {
        super(param);
    }

  public final ParamSigner getParamSigner() {
    return ((GetFtParam) this.h).getParamSigner();
  }

  public final void setParamSigner(ParamSigner paramSigner) {
    ((GetFtParam) this.h).setParamSigner(paramSigner);
  }
}
