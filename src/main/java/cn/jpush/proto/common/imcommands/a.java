/*
 * Supplies hook a of base class i: builds a cn.jpush.im.proto.b from the exposed list a and
 * returns new h(18, 1, rid, version, message).
 */
package cn.jpush.proto.common.imcommands;

import com.google.gson.jpush.annotations.Expose;

import java.util.List;

public class a extends i {

    @Expose
    List a;

    @Override
    final h a(long rid, String version) {
        cn.jpush.im.proto.b proto = cn.jpush.im.proto.b.d().a(a).a();
        return new h(18, 1, rid, version, proto);
    }
}
