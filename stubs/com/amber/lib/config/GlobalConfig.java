// Stand-in for the maker's config library (com.amber.lib.config.GlobalConfig): holds the
// application context that the libraries and the ad code read, and the server domain set.
package com.amber.lib.config;

import android.app.Application;
import android.content.Context;

import com.amber.lib.config.domain.TopSmartDomainConfig;

public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private Context globalContext;
    private TopSmartDomainConfig domainConfig;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        globalContext = application.getApplicationContext();
    }

    /** The application context, null until init(). */
    public Context getGlobalContext() {
        return globalContext;
    }

    public void setDomainConfig(TopSmartDomainConfig domainConfig) {
        this.domainConfig = domainConfig;
    }
}
