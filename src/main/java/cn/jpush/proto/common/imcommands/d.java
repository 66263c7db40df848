/*
 * Supplies hook a of base class i: builds an f from the exposed list a and returns new h(19, 1,
 * rid, version, proto).
 */
package cn.jpush.proto.common.imcommands;

import com.google.gson.jpush.annotations.Expose;

import java.util.List;

public class d extends i {
    
    @Expose
    List a;

    @Override
    final h a(long rid, String version) {
        cn.jpush.im.proto.f proto = cn.jpush.im.proto.f.d().a(a)
                .a();
        return new h(19, 1, rid, version, proto);
    }
}
