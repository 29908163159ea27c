// Stand-in for the identity web API, which can't be had here: for local runs and tests only. It
// serves POST /user, GET /user/{id} and DELETE /user/{id} on localhost, with users kept in memory.
package com.gu.identity.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.httpclient.HttpStatus;

public class IdentityApiStandIn {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /**
     * Starts the stand-in on localhost; port 0 picks a free port.
     */
    public static HttpServer start(int port) throws IOException {
        final ObjectMapper json = new ObjectMapper();
        final Map<String, ObjectNode> users = new ConcurrentHashMap<String, ObjectNode>();
        final AtomicLong ids = new AtomicLong();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/user", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String id = path.startsWith("/user/") ? path.substring("/user/".length()) : null;
            ObjectNode user = null;
            if (method.equals("POST") && path.equals("/user")) {
                user = (ObjectNode) json.readTree(exchange.getRequestBody());
                user.put("id", String.valueOf(ids.incrementAndGet()));
                users.put(user.get("id").asText(), user);
            } else if (method.equals("GET") && id != null) {
                user = users.get(id);
            } else if (method.equals("DELETE") && id != null) {
                user = users.remove(id);
            }
            ObjectNode answer = json.createObjectNode().put("status", user == null ? "error" : "ok");
            if (user != null) {
                answer.set("user", user);
            }
            byte[] body = json.writeValueAsBytes(answer);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(user == null ? HttpStatus.SC_NOT_FOUND : HttpStatus.SC_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
