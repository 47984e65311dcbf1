package net;

/**
 * A subnet whose addresses a listener refuses.
 */
public class Subnet {
}
