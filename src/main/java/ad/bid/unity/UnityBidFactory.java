/*
 * Turns the HTTP response of a Unity bid request into a UnityBid and logs the status code and
 * elapsed time. A null response or an empty body gives null, so callers must handle a missing bid.
 */
package ad.bid.unity;

import ads.http.HttpResponse;
import ads.log.BidLog;
import ads.net.HttpResponseBuilder;

class UnityBidFactory {

	protected static UnityBid createBid(HttpResponse response, long startTimeMillis) {
		UnityBid bid = null;
		if (response == null) {
			BidLog.info("UnityBidBuilder", "Got empty http response");
			return bid;
		}

		BidLog.info("UnityBidBuilder", describeResponse(response.getStatusCode(), startTimeMillis));

		String body = response.getBody();

		if (body == null || body.isEmpty()) {
			BidLog.warn("UnityBidBuilder", HttpResponseBuilder.fromStatus(response.getStatusCode()).getCodeString());
		} else {
			BidLog.info("UnityBidBuilder", "Bid response from Unity: " + body);
			bid = new UnityBid(response);
		}

		return bid;
	}

	private static String describeResponse(int httpResponseStatus, long startTimeMillis) {
		StringBuilder sb = new StringBuilder();
		sb.append("Bid request for Unity finished. HTTP status: " + httpResponseStatus + ". ");
		// The elapsed time runs from the start time the caller took just before posting, so it
		// covers the whole request.
		sb.append("Time taken: " + ((System.currentTimeMillis() - startTimeMillis)) + "ms");
		return sb.toString();
	}

}
