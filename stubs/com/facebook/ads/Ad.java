// Stand-in for the Facebook Audience Network SDK, which no registry serves: it answers "no ad".
package com.facebook.ads;

public interface Ad {
}
