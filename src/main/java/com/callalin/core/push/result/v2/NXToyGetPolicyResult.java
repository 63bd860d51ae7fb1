/*
 * Holds the parsed result of a policy lookup: on top of the base result fields it carries a push
 * section and a kind section, each a name plus a map of agree statements keyed by string, along
 * with svcID and npToken.
 */
package com.callalin.core.push.result.v2;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyGetPolicyResult extends NXToyResult {

    public static class PoliciesAgreeStatement{
        public Boolean enable;
        public String name = "";
        public Category category = new Category();
    }

    public static class Category{
        public String categoryId = "";
        public String title = "";
    }

    public static class Push{
        public String name;
        public Map<String, PoliciesAgreeStatement> policies = new HashMap<>();
    }

    public static class Kind{
        public String name;
        public Map<String, PoliciesAgreeStatement> policies = new HashMap<>();
    }
    public Push push = new Push();
    public Kind kind = new Kind();
    public int svcID;
    public String npToken;

    public NXToyGetPolicyResult(int errorCode, String bodyString, String userCancel) {
        super(errorCode, bodyString, userCancel);
    }

    /**
     * Defaults to error code 0 with empty body and userCancel strings, while the nested push and
     * kind objects start non-null with empty maps.
     */
    public NXToyGetPolicyResult() {
        this(0, "", "");
    }

    public NXToyGetPolicyResult(int errorCode, String bodyString) {
        this(errorCode, bodyString, "");
    }
}
