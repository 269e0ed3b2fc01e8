package com.huawei.screenshot.gesture;

// Marker type that only tells the package-private listener constructors apart.
class GestureTag {
}
