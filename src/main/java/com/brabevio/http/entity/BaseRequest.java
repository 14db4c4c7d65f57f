package com.brabevio.http.entity;

import java.lang.reflect.Type;

/**
 * send request data base class
 */
public class BaseRequest {

    /**
     * Type send when request
     * For instance:
     * <p>
     * <pre>
     * LoginRequest request = new LoginRequest("uerName", "psw");
     * </pre>
     * <p>
     * The returned object type will be{@code LoginRequest.class}
     *
     * @return
     */
    public Type getType() {
        // The runtime subclass, not BaseRequest, so postRequest picks a request body converter for
        // the actual type.
        return getClass();
    }
}
