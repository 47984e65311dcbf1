/*
 * Resolves an ad link to its final address and reports one FetchResult per load, along with a
 * redirect count and the redirect chain. load starts an HttpFetcher GET and keeps the returned
 * request in task. Both callbacks go through handleResponse, which posts the decision to
 * TaskRunner and reads the final URL, redirect list and count back from task. A recognised final
 * URL is checked first, then a 200 HTML body is handed to HtmlRedirectParser, and every other
 * outcome becomes a coded FetchResult.
 */
package app.ad;

import com.sdk.api.AdSdk;
import com.sdk.api.InternalAdError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.fetch.FetchResult;
import app.fetch.HtmlRedirectParser;
import app.util.HttpFetcher;
import app.util.IntentUtils;
import app.util.Logger2;
import app.util.TaskRunner;

/**
 * 加载广告链接
 */
public class AdUrlLoader {
    private String url;
    private Listener listener;
    /**
     * Request handle set by load and read inside the posted runnable; while it is still null
     * there, code 7 is reported with the original url.
     */
    private HttpFetcher.Request task;

    public AdUrlLoader(String url, Listener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Reads the listener field once so the null check and the call use the same reference; with no
     * listener the result is dropped.
     */
    private void notifyResult(FetchResult result,int redirectTime ,List<String> tracingUrls){
        Listener listener = this.listener;
        if (listener!=null) listener.onResult(result,redirectTime,tracingUrls);
    }

    /**
     * Each call starts a new request and overwrites task. A null url reports code 8 at once, with
     * count 0 and a null chain, so listeners must accept a null list.
     */
    public void load(){
        if (url==null){
            notifyResult(new FetchResult(8, null),0,null);
            return;
        }

        task = HttpFetcher.get(url, new HttpFetcher.Callback() {
            private void handleResponse(final int responseCode , final String content){
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (task!=null){
                            // A new list per response; it stays empty when the request recorded no
                            // redirects.
                            final List<String> tracingUrls = new ArrayList<>();
                            if (task.getRedirectUrls()!=null && !task.getRedirectUrls().isEmpty()){
                                tracingUrls.addAll(task.getRedirectUrls());
                            }
                            // 重定向最终的地址
                            String redirectUrl = task.getFinalUrl();
                            // Tested before the response code, so a recognised final URL gives
                            // code 0 even for a failed request.
                            if (IntentUtils.isFinalUrl(redirectUrl)){
                                Logger2.info("ParseUrlUtils", "Networking redirect url = " + redirectUrl);
                                notifyResult(new FetchResult(0, redirectUrl),
                                        task.getRedirectCount(),tracingUrls);
                            }else if (responseCode==200){
                                // Only a body containing the exact lowercase text <html> is
                                // parsed; a page whose tag is written <HTML> falls through to code
                                // 6.
                                if (content!=null && content.contains("<html>")){
                                    try {
                                        HtmlRedirectParser handler = new HtmlRedirectParser(AdSdk.getContext());
                                        handler.setListener(new HtmlRedirectParser.Listener() {
                                            @Override
                                            public void onResult(FetchResult result) {
                                                // The HTML step counts as one more redirect, so a
                                                // request redirected twice reports 3.
                                                notifyResult(result,
                                                        task.getRedirectCount()+1,tracingUrls);
                                            }
                                        });
                                        handler.parse(content, "", "", "");
                                    } catch (Exception e) {
                                        notifyResult(new FetchResult(1,
                                                redirectUrl),task.getRedirectCount(),tracingUrls);
                                    }
                                }else {
                                    notifyResult(new FetchResult(6,
                                            redirectUrl),task.getRedirectCount(),tracingUrls);
                                }
                            }else {
                                // Any other status is offset by 9000, so 404 becomes 9404.
                                notifyResult(new FetchResult(9000 + responseCode, redirectUrl),
                                        task.getRedirectCount(),tracingUrls);
                            }
                        }else {
                            notifyResult(new FetchResult(7, url),0,null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(int responseCode, HashMap<String, String> headers, InputStream inputStream, String charset, int contentLength) {
                handleResponse(responseCode,responseCode==200? HttpFetcher.readResponse(inputStream, charset):null);
            }

            @Override
            public void onFailure(int responseCode, InternalAdError error) {
                handleResponse(responseCode,null);
            }
        });
    }

    /**
     * The second argument carries the redirect count worked out in load, or 0 on the early failure
     * paths.
     */
    public interface Listener{
        void onResult(FetchResult result,int redirectLimit ,List<String> tracingUrls);
    }
}
