/*
 * Declares an empty package-private class with no members.
 */
package com.elbevel.miramusic;

class HuaWeiPush {
}
