package jp.co.valvilio.reward.rewardsdk.config.core;

/**
 * Where the SDK talks to: LOCAL uses plain HTTP, STG skips certificate checks, PRD is production.
 */
public enum Environment {
    LOCAL,
    STG,
    PRD
}
