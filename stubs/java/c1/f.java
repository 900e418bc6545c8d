// Stand-in for the ONE store purchase client (a store service that can't be had here); see h.java.
package c1;

/**
 * Stand-in for the ONE store client's result codes (a store service that can't be had here): the
 * codes its answers carry; an error's message is its name.
 */
public enum f {
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_ITEM_NOT_OWNED
}
