package ads.chain;

/**
 * An ad request chain: the manager that runs one request over its list of controllers. Chain
 * errors are reported with it, and listeners name it by its class.
 */
public interface AdChain {
}
