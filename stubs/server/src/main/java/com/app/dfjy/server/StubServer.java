package com.app.dfjy.server;

/** Stand-in for the app's backend; filled by the server issue. */
public final class StubServer {
    public static void main(String[] args) {
    }
}
