package jp.co.valvilio.reward.rewardsdk.config.core;

/**
 * Where the SDK talks to: LOCAL uses plain HTTP, STG and PRD use HTTPS with the standard checks.
 */
public enum Environment {
    /**
     * Names must match the "environment" setting exactly, case included.
     */
    LOCAL,
    STG,
    PRD
}
