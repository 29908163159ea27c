/*
 * Makes QueryBuilder send POST to a full url. The caller's parameter list is used as given, so
 * IdentityApiClient can put regmode in it before param adds ip.
 */
package com.gu.identity.client.apibuilders;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;

public class PostQueryBuilder<T> extends QueryBuilder<T> {

    public PostQueryBuilder(HttpClient httpClient, String url, Class<T> responseClass, ArrayList<NameValuePair> params, Map<String, String> headers) {
        super(httpClient, url, responseClass, params, headers);
    }

    @Override
    protected MethodType getMethodType() {
        return MethodType.POST;
    }
}
