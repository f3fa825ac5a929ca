// Stand-in for OkHttp's Call (obfuscated oa.f_2), written for this build.
package oa;

public interface f_2 {
}
