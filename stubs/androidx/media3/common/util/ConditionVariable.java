package androidx.media3.common.util;

// Stand-in for Media3's ConditionVariable: the type only; the first commit names it but calls none of its
// members.
public class ConditionVariable {
}
