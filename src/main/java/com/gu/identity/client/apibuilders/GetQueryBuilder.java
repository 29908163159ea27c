/*
 * Makes QueryBuilder send GET with a fresh, empty parameter list. The path is appended to apiHost
 * as is, so H plus /user/{userId} gives H/user/{userId}. A body set on it is not sent.
 */
package com.gu.identity.client.apibuilders;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;

public class GetQueryBuilder<T> extends QueryBuilder<T> {

    public GetQueryBuilder(HttpClient httpClient, String apiHost, String path, Class<T> responseClass, Map<String, String> headers) {
        super(httpClient, apiHost + path, responseClass, new ArrayList<NameValuePair>(), headers);
    }

    @Override
    protected MethodType getMethodType() {
        return MethodType.GET;
    }
}
