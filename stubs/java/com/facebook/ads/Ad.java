/* Stand-in for the Meta Audience Network SDK, which no registry here serves: every load reports "no fill". */
package com.facebook.ads;

public interface Ad {
}
