/*
 * Supplies hook a of base class i: builds an m from the exposed long a, list b and b's size, and
 * returns it in new h(10, 1, rid, version, req); b must be non-null because its size is read.
 */
package cn.jpush.proto.common.imcommands;

import com.google.gson.jpush.annotations.Expose;

import java.util.List;

public class b extends i {

    @Expose
    long a;
    
    @Expose
    List b;

    @Override
    protected final h a(long rid, String version) {
        cn.jpush.im.proto.m req = cn.jpush.im.proto.m.h().a(a)
                .a(b)
                .a(b.size())
                .a();
        return new h(10, 1, rid, version, req);
    }
}
