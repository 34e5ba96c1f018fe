// Stand-in for QuickSDK's user entity; Helper only names the type.
package com.quicksdk.entity;

public class UserInfo {
}
