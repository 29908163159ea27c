/*
 * Turns a QueryBuilder's url, parameters, body and headers into a commons-httpclient method.
 * Placeholders in the url are filled from the parameters, the remaining parameters go to the query
 * string, and the verb picks GetMethod, PostMethod or a DELETE that can carry a body.
 */
package com.gu.identity.client.apibuilders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

public class HttpMethodFactory {

    /**
     * Group 1 is the text between one pair of braces, so {userId} yields userId; braces do not
     * nest.
     */
    private static final Pattern PATH_PARAM = Pattern.compile("\\{([^}]*)\\}");

    /**
     * Fills each "{name}" in apiUrl with the value of the parameter of that name, which is then
     * not sent again; the other parameters become the query string.
     */
    public HttpMethod createHttpMethod(MethodType methodType, String apiUrl, List<NameValuePair> params,
                                       RequestEntity requestEntity, Map<String, String> headers) {
        // Working on a copy means removing path parameters leaves the QueryBuilder's own list
        // intact, so execute can build the request again.
        List<NameValuePair> queryParams = new ArrayList<NameValuePair>(params);
        for (NameValuePair param : queryParams) {
            // Checked before matching because the placeholder search below calls equals on each
            // name.
            if (param.getName() == null) {
                throw new IllegalArgumentException("Parameter names may not be null");
            }
        }

        Matcher matcher = PATH_PARAM.matcher(apiUrl);
        StringBuffer url = new StringBuffer();
        // Example: url H/user/{userId} with parameters userId=7 and ip=x gives H/user/7 and the
        // query string ip=x.
        while (matcher.find()) {
            NameValuePair pathParam = null;
            for (NameValuePair param : queryParams) {
                // The first parameter of that name is taken, and a second one of the same name
                // stays in the query string. A placeholder that appears twice needs two such
                // parameters, or the second occurrence throws.
                if (param.getName().equals(matcher.group(1))) {
                    pathParam = param;
                    break;
                }
            }
            if (pathParam == null) {
                throw new IllegalStateException("No parameter for path param " + matcher.group());
            }
            queryParams.remove(pathParam);
            // quoteReplacement makes $ and \ in the value literal; the value is inserted without
            // URL encoding.
            matcher.appendReplacement(url, Matcher.quoteReplacement(pathParam.getValue()));
        }
        matcher.appendTail(url);

        HttpMethod method = newMethod(methodType, url.toString(), requestEntity);
        // When no parameters are left, no query string is set at all.
        if (!queryParams.isEmpty()) {
            method.setQueryString(queryParams.toArray(new NameValuePair[queryParams.size()]));
        }
        // setRequestHeader replaces any header of the same name rather than adding another.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            method.setRequestHeader(header.getKey(), header.getValue());
        }
        return method;
    }

    private HttpMethod newMethod(MethodType methodType, String url, RequestEntity requestEntity) {
        // GET ignores requestEntity, so a body set on a GetQueryBuilder is dropped.
        if (methodType == MethodType.GET) {
            return new GetMethod(url);
        }
        // commons-httpclient's DeleteMethod takes no body, so DELETE is an entity-enclosing method.
        EntityEnclosingMethod method = methodType == MethodType.POST ? new PostMethod(url) : new EntityEnclosingMethod(url) {
            @Override
            public String getName() {
                return "DELETE";
            }
        };
        // POST and DELETE both receive the entity here; it is null when the builder had no body.
        method.setRequestEntity(requestEntity);
        return method;
    }
}
