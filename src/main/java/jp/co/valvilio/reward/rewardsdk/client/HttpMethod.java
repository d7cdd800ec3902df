/*
 * Lists the two HTTP verbs the clients send, each carrying its request-method string.
 */
package jp.co.valvilio.reward.rewardsdk.client;

public enum HttpMethod {
    GET("GET"),
    POST("POST");

    private String value;
    HttpMethod(String value){this.value = value;}

    public String getValue(){
        return value;
    }
}
