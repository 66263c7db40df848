/*
 * Supplies hook a of base class i: builds a q from the exposed long a, b's size and list b, and
 * returns it in new h(11, 1, rid, version, proto); b must be non-null.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.q;

import com.google.gson.jpush.annotations.Expose;

import java.util.List;

public class e extends i {

    @Expose
    long a;
    
    @Expose
    List b;

    @Override
    final h a(long rid, String version) {
        q proto = q.h().a(a)
                .a(b.size())
                .a(b)
                .a();
        return new h(11, 1, rid, version, proto);
    }
}
