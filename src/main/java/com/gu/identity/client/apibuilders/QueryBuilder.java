/*
 * Holds one request's state until execute. param and the body methods change that state and return
 * this so calls chain, and subclasses only choose the verb. execute hands the state to
 * HttpMethodFactory, runs it on the given HttpClient and maps the JSON answer with the JSON
 * mapper, which IdentityApiClient also uses.
 */
package com.gu.identity.client.apibuilders;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gu.identity.http.ApiResponseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * Collects the parameters and body of one API call, runs it and reads a 2xx answer as responseClass.
 */
public abstract class QueryBuilder<T> {

    /**
     * The library's one JSON mapper: it reads and writes fields directly and ignores the
     * properties that the model does not hold.
     */
    public static final ObjectMapper JSON = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final HttpClient httpClient;
    private final String url;
    private final Class<T> responseClass;
    /**
     * The list passed in is kept rather than copied, so param adds to the caller's list and
     * getParams returns that same list.
     */
    private final ArrayList<NameValuePair> params;
    private final Map<String, String> headers;
    /**
     * Null until a body method runs; while it stays null, execute sends no entity.
     */
    String bodyData;
    private String contentType;

    public QueryBuilder(HttpClient httpClient, String url, Class<T> responseClass, ArrayList<NameValuePair> params, Map<String, String> headers) {
        this.httpClient = httpClient;
        this.url = url;
        this.responseClass = responseClass;
        this.params = params;
        this.headers = headers;
    }

    protected abstract MethodType getMethodType();

    /**
     * Null values are allowed and kept; only a null name is refused, here and again in
     * HttpMethodFactory.
     */
    public QueryBuilder<T> param(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Parameter names may not be null");
        }
        params.add(new NameValuePair(name, value));
        return this;
    }

    /**
     * A null Long becomes a null value, and 42L becomes "42".
     */
    public QueryBuilder<T> param(String name, Long value) {
        return param(name, value == null ? null : value.toString());
    }

    public ArrayList<NameValuePair> getParams() {
        return params;
    }

    /**
     * Serialised through fields, not getters, because of JSON's visibility settings; Jackson
     * failures surface as IOException.
     */
    public QueryBuilder<T> bodyJson(Object body) throws IOException {
        return body(JSON.writeValueAsString(body), "application/json");
    }

    /**
     * Sends the pairs form-encoded, in name order.
     */
    public QueryBuilder<T> bodyParams(Map<String, String> body) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Copying into a TreeMap sorts by name, so {b=2, a=1} is sent as a=1&b=2.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(body).entrySet()) {
            pairs.add(new NameValuePair(entry.getKey(), entry.getValue()));
        }
        return body(EncodingUtil.formUrlEncode(pairs.toArray(new NameValuePair[pairs.size()]), "UTF-8"),
                "application/x-www-form-urlencoded");
    }

    /**
     * A later body call replaces the earlier data and content type, so only one body is sent.
     */
    private QueryBuilder<T> body(String data, String type) {
        bodyData = data;
        contentType = type;
        return this;
    }

    public T execute() throws IOException, ApiResponseException {
        RequestEntity entity = bodyData == null ? null : new StringRequestEntity(bodyData, contentType, "UTF-8");
        // The factory works on a copy of params, so the path placeholders it consumes stay in this
        // builder's list.
        HttpMethod method = new HttpMethodFactory().createHttpMethod(getMethodType(), url, params, entity, headers);
        try {
            int status = httpClient.executeMethod(method);
            String body = method.getResponseBodyAsString();
            // Integer division picks the status class: 201 gives 2 and passes, while 404 gives 4
            // and throws with the answer body as the message.
            if (status / 100 != 2) {
                throw new ApiResponseException(status, body);
            }
            return JSON.readValue(body, responseClass);
        } finally {
            // Runs after both a parsed answer and an exception, so the connection always goes back
            // to the HttpClient.
            method.releaseConnection();
        }
    }
}
