package app.messaging;

import d1.q_2;

import java.util.HashMap;
import java.util.Map;

public class ChangcheRequest extends e1.k_2 {
    public final ChangcheFragment fragment;
    /**
     * The fragment is kept so that studentId is read when the parameters are built, not at
     * construction.
     */
    public ChangcheRequest(ChangcheFragment changcheFragment, int method, String page, q_2.b_2 listener, q_2.a_2 errorListener) {
        super(method, page, listener, errorListener);
        fragment=changcheFragment;
    }
    @Override
    public Map<String, String> k() {
        // A new map is built on each call. The value is null if the fragment had no arguments.
        final Map<String, String> map = new HashMap<>();
        map.put("studentKey", fragment.studentId);
        return map;
    }
}
