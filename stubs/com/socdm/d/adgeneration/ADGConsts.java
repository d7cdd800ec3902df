// Stand-in for the AdGeneration SDK (not served to this build): loads answer through the listener, shows run the callbacks a real show runs.
package com.socdm.d.adgeneration;

/**
 * Constants of the SDK.
 */
public class ADGConsts {

    /**
     * Reasons an ad could not be received.
     */
    public enum ADGErrorCode {
        NO_AD,
        NETWORK_ERROR
    }
}
