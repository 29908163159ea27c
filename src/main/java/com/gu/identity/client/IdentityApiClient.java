package com.gu.identity.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.gu.identity.client.apibuilders.PostQueryBuilder;
import com.gu.identity.client.responses.UserResponse;
import com.gu.identity.http.ApiResponseException;
import com.gu.identity.model.User;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.joda.time.format.ISODateTimeFormat;

import static com.gu.identity.client.apibuilders.QueryBuilder.JSON;

/**
 * The entry point of the library: creates users through the API, and reads the users out of the
 * strings and tokens that the API signs.
 */
public class IdentityApiClient {
    private final String apiHost;
    private final HttpClient httpClient;
    private final PublicKey publicKey;

    /**
     * @param publicKey the base64 text of the X.509-encoded DSA key that verifies what the API signs
     */
    public IdentityApiClient(String apiHost, HttpClient httpClient, String publicKey) {
        this.apiHost = apiHost;
        this.httpClient = httpClient;
        try {
            this.publicKey = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Can't read the public key", e);
        }
    }

    public UserResponse createUser(User user, String ip) throws IOException, ApiResponseException {
        return createUser(user, ip, new ArrayList<NameValuePair>());
    }

    public UserResponse createUserAutomatically(User user, String ip) throws IOException, ApiResponseException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("regmode", "auto"));
        return createUser(user, ip, params);
    }

    private UserResponse createUser(User user, String ip, ArrayList<NameValuePair> params) throws IOException, ApiResponseException {
        return new PostQueryBuilder<UserResponse>(httpClient, apiHost + "/user", UserResponse.class, params, Collections.<String, String>emptyMap())
                .param("ip", ip)
                .bodyJson(user)
                .execute();
    }

    /**
     * @return the user that the API signed into signedString, or null where the signature fails
     */
    public UserResponse getUserForSignedString(String signedString) {
        byte[] json = verifiedJson(signedString);
        try {
            return json == null ? null : JSON.readValue(json, UserResponse.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the token's user, or null where its signature fails, it has expired or it was
     * issued for another client than targetClient
     */
    public User extractUserDataFromToken(String token, String targetClient) {
        byte[] json = verifiedJson(token);
        if (json == null) {
            return null;
        }
        try {
            JsonNode tokenNode = JSON.readTree(json);
            if (ISODateTimeFormat.dateTimeParser().parseDateTime(tokenNode.path("expiryTime").asText()).isBeforeNow()
                    || !targetClient.equals(tokenNode.path("targetClient").asText())) {
                return null;
            }
            return JSON.treeToValue(tokenNode.get("user"), User.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads base64url(JSON) "." base64url(signature), and answers the JSON's bytes where the
     * signature is the API's SHA256withDSA over them, else null.
     */
    private byte[] verifiedJson(String signed) {
        String[] parts = signed.split("\\.");
        byte[] json = Base64.getUrlDecoder().decode(parts[0]);
        try {
            Signature signature = Signature.getInstance("SHA256withDSA");
            signature.initVerify(publicKey);
            signature.update(json);
            return signature.verify(Base64.getUrlDecoder().decode(parts[1])) ? json : null;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
