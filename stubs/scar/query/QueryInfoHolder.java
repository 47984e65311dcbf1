// Stand-in for Unity Ads' SCAR query info metadata (renamed package scar.query): the GMA signals of
// one placement.
package scar.query;

import com.google.android.gms.ads.query.QueryInfo;

public class QueryInfoHolder {

    private final QueryInfo queryInfo;

    public QueryInfoHolder(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }
}
