/*
 * The verbs that HttpMethodFactory maps to request objects; each builder subclass returns one.
 */
package com.gu.identity.client.apibuilders;

public enum MethodType {
    GET, POST, DELETE
}
