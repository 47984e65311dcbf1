/*
 * Fetches a report URL and gives the listener a single FetchResult once the outcome is known,
 * without redirect counts or a redirect chain. load starts an HttpFetcher GET and stores the
 * request in task. Both callbacks call handleResponse, which posts to TaskRunner and then reads
 * the final URL from task. A recognised final URL reports code 0, a 200 HTML body goes to
 * HtmlRedirectParser, and the other outcomes map to fixed codes.
 */
package app.ad;

import com.sdk.api.AdSdk;
import com.sdk.api.InternalAdError;

import java.io.InputStream;
import java.util.HashMap;

import app.fetch.FetchResult;
import app.fetch.HtmlRedirectParser;
import app.util.HttpFetcher;
import app.util.IntentUtils;
import app.util.Logger2;
import app.util.TaskRunner;

public class ReportLoader {
    private String url;
    private HttpFetcher.Request task;
    private Listener listener = null;

    public ReportLoader(String url, Listener listener) {
        // Logs the raw URL, including a null one, before storing it.
        Logger2.debug("XXX_ReportFactory", "" + url);
        this.url = url;
        this.listener = listener;
    }

    private void notifyListener(FetchResult result) {
        Listener listener = this.listener;
        if (listener != null) listener.onResult(result);
    }

    public void load() {
        // A null url reports code 8 at once and no request is made.
        if (url == null) {
            notifyListener(new FetchResult(8, url));
            return;
        }
        task = HttpFetcher.get(url, new HttpFetcher.Callback() {
            private void handleResponse(final int responseCode, final String content) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // While task is still unset, code 7 is reported with the original url.
                        if (task != null) {
                            // 重定向最终的地址
                            String redirectUrl = task.getFinalUrl();
                            // Tested before the response code, so a recognised final URL gives
                            // code 0 whatever the status.
                            if (IntentUtils.isFinalUrl(redirectUrl)) {
                                Logger2.info("ParseUrlUtils", "Networking redirect url = " + redirectUrl);
                                notifyListener(new FetchResult(0, redirectUrl));
                            } else if (responseCode == 200) {
                                if (content != null && content.contains("<html>")) {
                                    try {
                                        HtmlRedirectParser handler = new HtmlRedirectParser(AdSdk.getContext());
                                        handler.setListener(new HtmlRedirectParser.Listener() {
                                            @Override
                                            public void onResult(FetchResult result) {
                                                // The parser's result is forwarded unchanged.
                                                notifyListener(result);
                                            }
                                        });
                                        handler.parse(content, "", "", "");
                                    } catch (Exception e) {
                                        notifyListener(new FetchResult(1,
                                                redirectUrl));
                                    }
                                } else {
                                    notifyListener(new FetchResult(6,
                                            redirectUrl));
                                }
                            } else {
                                // A 500 response without a recognised final URL, for example,
                                // reports code 9500.
                                notifyListener(new FetchResult(9000 + responseCode, redirectUrl));
                            }
                        } else {
                            notifyListener(new FetchResult(7, url));
                        }
                    }
                });
            }

            @Override
            public void onSuccess(int responseCode, HashMap<String, String> headers, InputStream inputStream, String charset, int contentLength) {
                // Only a 200 body is read; every other status passes null content.
                handleResponse(responseCode, responseCode == 200 ? HttpFetcher.readResponse(inputStream, charset) : null);
            }

            @Override
            public void onFailure(int responseCode, InternalAdError error) {
                handleResponse(responseCode, null);
            }
        });
    }



    public interface Listener {
        void onResult(FetchResult result);
    }
}
