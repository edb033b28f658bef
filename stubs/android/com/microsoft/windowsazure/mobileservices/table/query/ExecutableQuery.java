// Stand-in for the Azure Mobile Apps query bound to an online table.
package com.microsoft.windowsazure.mobileservices.table.query;

import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;

import java.util.concurrent.Future;

/**
 * ne is not overridden, so after ne the chain is a plain Query without execute, unlike the SDK.
 */
public class ExecutableQuery<E> extends Query {
    private final MobileServiceTable<E> table;

    public ExecutableQuery(MobileServiceTable<E> table) {
        this.table = table;
    }

    @Override
    public ExecutableQuery<E> field(String name) {
        super.field(name);
        return this;
    }

    @Override
    public ExecutableQuery<E> eq(Object value) {
        super.eq(value);
        return this;
    }

    @Override
    public ExecutableQuery<E> and() {
        return this;
    }

    @Override
    public ExecutableQuery<E> top(int count) {
        super.top(count);
        return this;
    }

    @Override
    public ExecutableQuery<E> orderBy(String name, QueryOrder order) {
        super.orderBy(name, order);
        return this;
    }

    public Future<MobileServiceList<E>> execute() {
        return table.execute(this);
    }
}
