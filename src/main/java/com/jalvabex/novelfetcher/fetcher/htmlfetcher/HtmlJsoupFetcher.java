/*
 * Fetches a page synchronously with Jsoup: the calling thread blocks until the download finishes,
 * and the callback runs before requestHtmlContent returns. It sends a browser-like user agent
 * picked by the clock, accepts only 2xx responses, records the final URL after redirects, and
 * decodes the body with the header charset unless a charset declared in the page repairs a broken
 * decoding. Every failure, including a bad URL or any exception, ends in didReceivedError.
 */
package com.jalvabex.novelfetcher.fetcher.htmlfetcher;

import com.jalvabex.novelfetcher.constants.ErrorCode;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class HtmlJsoupFetcher extends BaseHtmlFetcher {

    /**
     * Returns a verifier that delegates every host check to the platform's default hostname
     * verifier.
     */
    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    public static String getUserAgent(){
        // Parity of whole hours since the epoch picks the platform, and parity of whole minutes
        // picks Safari or Chrome on the Mac branch; for example 7,200,000 ms is hour 2, which is
        // even, so a Windows Chrome string is built.
        boolean isWindowsComputer = (System.currentTimeMillis() / 1000 / 60 / 60 % 2 == 0);  //偶数小时使用Windows UA
        boolean isSafariBrowser = (System.currentTimeMillis() / 1000 / 60 % 2 == 0);
        // A fixed seed gives the same sequence on every call, so the appended build number never
        // varies; it is bounded to 100-199 (an unbounded nextInt() gave negative build numbers).
        Random random = new Random(27);
        StringBuilder result = new StringBuilder();
        if (isWindowsComputer){
            result.append("Mozilla/5.0 (Windows NT 10.0; Win64; x64) ");
            result.append("AppleWebKit/537.36 (KHTML, like Gecko) ");
            result.append("Chrome/100.0.4896.");
            result.append(100 + random.nextInt(100));
            result.append(" Safari/537.36");
        }else{
            result.append("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) ");
            if (isSafariBrowser){
                result.append("AppleWebKit/605.1.15 ");
            }else{
                result.append("AppleWebKit/537.36 ");
            }
            result.append("(KHTML, like Gecko) ");
            if (isSafariBrowser){
                result.append("Version/15.3 Safari/605.1.15");
            }else {
                result.append("Chrome/100.0.4896.");
                result.append(100 + random.nextInt(100));
                result.append(" Safari/537.36");
            }
        }
        return result.toString();
    }

    public HtmlJsoupFetcher(){

    }

    @Override
    public void requestHtmlContent(String urlString,HtmlContentCallback callback){
        requestHtmlContent(urlString,null,true,callback);
    }

    @Override
    public void requestHtmlContent(String urlString,Map<String,String> cookies,boolean followRedirects,
                                          HtmlContentCallback callback){

        if (urlString == null || urlString.indexOf("http") != 0){
            if (callback != null) callback.didReceivedError(ErrorCode.ERROR_CODE_URL_ERROR);
            return;
        }
        long startTime = System.currentTimeMillis();
        try {
            Connection connection = Jsoup.connect(urlString);
            connection.timeout(5000).userAgent(getUserAgent());

            if (cookies != null && cookies.size() > 0){
                // Entries of this map are added as request headers; an empty map adds nothing.
                connection.headers(cookies);
            }
            connection.followRedirects(followRedirects);  //是否重定向

            Connection.Response response = connection.execute();
            // Subtracting 200 keeps codes 200 to 299: 204 gives 4 and passes, while 301 gives 101
            // and goes to the error branch.
            if ((connection.response().statusCode() - 200) >= 0 && (connection.response().statusCode() - 200) < 100) {
                this.setUrl(connection.response().url().toString()); //url可能发生了重定向
                byte[] bytes = response.bodyAsBytes();
                // The charset comes from the Content-Type header, with UTF-8 as the first guess
                // when there is none; an unknown header charset throws and lands in the catch
                // below.
                String charsetName = response.charset();
                if (charsetName == null) charsetName = "utf-8";
                String html = new String(bytes,charsetName);

                // Takes the text after the first "charset=" anywhere in the page up to a quote,
                // whitespace or slash, keeping an optional leading quote that the next line
                // strips, so <meta charset="gbk"> yields gbk.
                Pattern p = Pattern.compile("(?<=charset=)(\")?[^\"\\s/]+");
                Matcher matcher = p.matcher(html);
                if (matcher.find()) {
                    String charset = matcher.group();
                    charset = charset.replaceAll("\"", "");
                    Charset tmpCharset = Charset.forName(charsetName);// utf8 == utf-8
                    // The page's charset replaces the header's only when the names differ, Java
                    // supports it, and the first decoding looks broken because it holds U+FFFD or
                    // cannot be encoded back into the header charset.
                    if (!charset.equalsIgnoreCase(charsetName) && isCharsetSupported(charset)) {
                        if (!tmpCharset.newEncoder().canEncode(html) || html.contains("\uFFFD")) {
                            //获取到编码后，把byte按获取到的编码转换成String, 这里的转换需要防止出现 \uFFFD
                            html = new String(bytes, charset);
                        }
                    }
                }
                System.out.println("request url:" + urlString + " cost time:" + (System.currentTimeMillis() - startTime));
                // The timer restarts so the second log line measures only the time spent inside
                // the callback.
                startTime = System.currentTimeMillis();
                if (callback != null) callback.didReceivedContent(html);
                System.out.println("parse url:" + urlString + " cost time:" + (System.currentTimeMillis() - startTime));
            } else {
                if (callback != null) callback.didReceivedError(ErrorCode.ERROR_CODE_HTML_REQUEST_ERROR);
            }
        }catch (Exception e){
            e.printStackTrace();
            if (callback != null) callback.didReceivedError(ErrorCode.ERROR_CODE_HTML_REQUEST_ERROR);
        }
    }

    /**
     * Charset.isSupported throws on illegal names, and such names count as unsupported here.
     */
    private static boolean isCharsetSupported(String name) {
        try {
            return Charset.isSupported(name);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

}
