// Stand-in for the Facebook Audience Network SDK interface Ad, which is not served here.
package com.facebook.ads;

public interface Ad {
}
