// Stand-in for the maker's config library (com.amber.lib.config.domain.TopSmartDomainConfig): the
// choice of the maker's server domain, handed to GlobalConfig.setDomainConfig. No server is
// reached here, so it carries nothing.
package com.amber.lib.config.domain;

public class TopSmartDomainConfig {
}
