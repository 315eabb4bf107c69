/*
 * Public url, credential and username for one ICE server. toString always prints the url and adds
 * username and credential only when they are non-null, each prefixed with a tab.
 */
package com.valdeto.zulerengine.model;

public class IceServer {
    public String url;
    public String credential;
    public String username;


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\turl: " + url);
        if (username != null) {
            builder.append("\tusername: " + username);
        }
        if (credential != null) {
            builder.append("\tcredential: " + credential);
        }
        return builder.toString();
    }
}
