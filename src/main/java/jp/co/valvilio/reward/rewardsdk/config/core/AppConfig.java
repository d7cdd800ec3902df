package jp.co.valvilio.reward.rewardsdk.config.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read once from rewardsdk.properties beside this class on the classpath.
 */
public class AppConfig {
    private static AppConfig instance;
    private final Properties properties = new Properties();

    private AppConfig() {
        // The name is resolved relative to this class's package, so the file must sit in that
        // package's folder.
        try (InputStream in = AppConfig.class.getResourceAsStream("rewardsdk.properties")) {
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("rewardsdk.properties is missing", e);
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Returns the setting, or null when the key is not set.
     */
    public String get(String key) {
        return properties.getProperty(key);
    }

    public Environment getEnvironment() {
        // valueOf needs an exact match such as "PRD"; another value throws
        // IllegalArgumentException, and an unset key throws NullPointerException.
        return Environment.valueOf(get("environment"));
    }
}
