/*
 * The token sits one level down, under result, mirroring the nesting of the answer it is parsed
 * from.
 */
package com.callalin.core.requestpostman.result;

/**
 * Answer of createNPToken: the new token of the user.
 */
public class NXToyCreateTokenResult extends NXToyResult {

    public ResultSet result;

    public static class ResultSet extends NXClassInfo {
        public String npToken;
    }
}
