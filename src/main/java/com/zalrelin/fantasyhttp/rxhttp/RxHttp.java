package com.zalrelin.fantasyhttp.rxhttp;

import java.io.IOException;
import java.util.Map;

import com.zalrelin.fantasyhttp.ParamSigner;
import com.zalrelin.fantasyhttp.utils.GsonUtil;
import com.zalrelin.fantasyhttp.rxhttp.param.GetFtParam;
import com.zalrelin.fantasyhttp.rxhttp.param.PostFtJsonParam;

import okhttp3.OkHttpClient;
import rxhttp.HttpSender;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.param.AbstractParam;
import rxhttp.wrapper.utils.Converter;

/**
 * What RxHttp's processor makes for this library (rxhttp_package=com.zalrelin.fantasyhttp.rxhttp,
 * the @Param classes GetFtParam and PostFtJsonParam), with the members the library calls. The param
 * field is named h, as the R8-renamed RxHttp*Param subclasses read it.
 */
@SuppressWarnings("unchecked")
public class RxHttp<P extends AbstractParam<P>, R extends RxHttp<P, R>> {
    protected final P h;
    private OkHttpClient okClient;

    protected RxHttp(P param) {
        this.h = param;
    }

    public static RxHttpGetFtParam getFt(String url, ParamSigner paramSigner) {
        return new RxHttpGetFtParam(new GetFtParam(url, paramSigner));
    }

    public static RxHttpPostFtJsonParam postFtJsonParam(String url, ParamSigner paramSigner) {
        return new RxHttpPostFtJsonParam(new PostFtJsonParam(url, paramSigner));
    }

    public R addAllHeader(Map<String, String> headers) {
        h.addAllHeader(headers);
        return (R) this;
    }

    public R setOkClient(OkHttpClient client) {
        okClient = client;
        return (R) this;
    }

    public R setCacheValidTime(long cacheValidTime) {
        h.setCacheValidTime(cacheValidTime);
        return (R) this;
    }

    public R setCacheMode(CacheMode cacheMode) {
        h.setCacheMode(cacheMode);
        return (R) this;
    }

    /** The body is read with the library's Gson (GsonUtil), which keeps an envelope's data raw. */
    public <T> T executeClass(Class<T> type) throws IOException {
        OkHttpClient client = okClient != null ? okClient : RxHttpPlugins.getOkHttpClient();
        String text = Converter.convert(HttpSender.newCall(client, h).execute(), String.class);
        return type == String.class ? (T) text : GsonUtil.fromJson(text, type);
    }
}
