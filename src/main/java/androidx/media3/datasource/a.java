/*
 * A byte tag picks the test: tag 0 casts the argument to a Map.Entry and asks
 * NullFilteringHeadersMap.b, any other tag casts it to a String and asks
 * NullFilteringHeadersMap.c.
 */
package androidx.media3.datasource;

import java.util.Map;

import unnamed.Matcher2;

public final class a implements Matcher2 {
    public final byte a;

    public a(byte b) {
        this.a = b;
    }

    @Override // unnamed.Matcher2
    public final boolean apply(Object obj) {
        int i = this.a;
        switch (i) {
            case 0:
                Map.Entry entry = (Map.Entry) obj;
                return DefaultHttpDataSource.NullFilteringHeadersMap.b(entry);
            default:
                String str = (String) obj;
                return DefaultHttpDataSource.NullFilteringHeadersMap.c(str);
        }
    }
}
