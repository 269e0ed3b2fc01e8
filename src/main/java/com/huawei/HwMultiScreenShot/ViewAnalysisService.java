/*
 * Inspects the accessibility node tree of the screen's windows to choose the main vertical scroll
 * view for a scrolling screenshot, and to find a vertical column boundary in multi-pane layouts.
 * analyzeClassicLayout and analyzeSideLayout clear the shared region lists, walk the nodes, pick a
 * node with selectBestScrollableNode, and pass its bounds to ScrollShotController.
 * collectNodeRects then refills unalignedRects, alignedRects and topSortedRects from that node's
 * subtree before ViewUpdateHelper.analyzeViewNodes is called. findColumnBoundary merges node edges
 * into vertical lines and stores the chosen x in the static columnMaxX, which analyzeSideLayout
 * and isTextUnchanged read. Scroll events counted in onAccessibilityEvent feed getRepeatMoveRatio.
 */
package com.huawei.HwMultiScreenShot;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.huawei.screenshot.utils.LogBuilder;
import app.color.fill.Callback;

import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class ViewAnalysisService extends AccessibilityService {
    public static final int ZERO_VALUE = 0;

    private static final String TAG = "ViewAnalysisService";

    /**
     * Packages whose nodes, in findScrollableViews, only report a possible scroll child when their
     * class name looks like a scrolling container; the static block below fills it once.
     */
    private static final List<String> ignoredPackages = new ArrayList<>(10);
    /**
     * X of the column boundary chosen by findColumnBoundary, or 0 when no column layout was found;
     * it is static, so every instance shares it.
     */
    private static int columnMaxX = 0;
    /**
     * Together these bound traverseNodes: at most 8 children are read per node, at most 100 nodes
     * wait on the stack, and at most 8 * 100 = 800 nodes are visited per traversal.
     */
    private static int maxDepth = 8;
    private static int maxNodes = 100;
    /**
     * Raw bounds of the centred nodes seen by addClippedRect, kept in ascending top order; each
     * analysis pass clears it.
     */
    private static List<Rect> topSortedRects = new ArrayList<>(10);
    /**
     * Set before the system connects the service; onServiceConnected casts it to
     * MultiScreenShotService, hands this instance over and then clears it, so later readers such
     * as addScrollableNode see it only while one is registered.
     */
    private static ServiceCallback serviceCallback = null;

    static {
        ignoredPackages.add("com.android.deskclock");
    }

    /**
     * A scroll view must be taller than this to count. It is set only in onServiceConnected, and
     * only when a callback is registered, otherwise it stays 0.
     */
    private int minScrollHeight;
    private final List<AccessibilityNodeInfo> scrollableViews = new ArrayList<AccessibilityNodeInfo>(10);
    /**
     * Every node reached by findScrollableViews; a child already in this list is treated as a
     * cycle in the tree.
     */
    private final List<AccessibilityNodeInfo> visitedNodes = new ArrayList<AccessibilityNodeInfo>(10);
    private final List<AccessibilityWindowInfo> windowInfos = new ArrayList<AccessibilityWindowInfo>(10);
    /**
     * Maps an x coordinate to the (top, bottom) spans of node edges that lie on that x;
     * findColumnBoundary fills it and merges the spans.
     */
    private final HashMap<Integer, List<Pair<Integer, Integer>>> verticalLines = new HashMap<>();
    /**
     * Rect-to-text snapshot kept between isTextUnchanged calls; it only grows or has entries
     * overwritten, and nothing here clears it.
     */
    private final Map<Rect, String> cachedTexts = new HashMap<>();
    /**
     * Merged spans of the vertical line that findColumnBoundary chose last; the tablet check at
     * its end tests it for null or empty.
     */
    private List<Pair<Integer, Integer>> longestVerticalLine = null;
    private ScrollShotController scrollController;
    /**
     * Activity label to landscape flag; in analyzeSideLayout, a matching label and orientation
     * move the bottom threshold up by the status bar height when gesture navigation is off.
     */
    private Map<String, Boolean> activityFlags = new HashMap<>(10);
    private final Comparator<AccessibilityNodeInfo> mBoundsComparator = NodeBoundsComparator.INSTANCE;
    /**
     * Receives every node that findScrollableViews visits, ordered by the bounds comparator;
     * hasBottomBar and analyzeClassicLayout read sorted array copies of it.
     */
    private final PriorityQueue<AccessibilityNodeInfo> mNodeQueue = new PriorityQueue<>(maxNodes, mBoundsComparator);
    private ScreenConfig config;
    /**
     * Regions of nodes that are not horizontally centred inside the chosen scroll rect;
     * collectNodeRects fills it.
     */
    private List<ScreenshotRegion> unalignedRects = new ArrayList<>(10);
    /**
     * Regions clipped to the controller's compare rect, kept in descending height order by
     * addClippedRect; addFixedRect appends without ordering.
     */
    private List<ScreenshotRegion> alignedRects = new ArrayList<>(10);
    private AccessibilityNodeInfo probeNode = null;
    private Rect bestScrollRect = null;
    /**
     * Height of a bottom bar found by measureBottomPadding; 0 means none. Nothing in this class
     * resets it, so a value found once is reused by later analyses.
     */
    private int bottomPadding = 0;
    /**
     * Scroll-event count taken as the baseline by getRepeatMoveRatio; resetScrollEventCount leaves
     * it unchanged.
     */
    private int baseMoveCount = 0;
    private int scrollEventCount = 0;

    /**
     * Clip rect refreshed on each selectBestScrollableNode call; on tablets, candidates must lie
     * inside it.
     */
    private Rect visibleRect = new Rect();

    public ViewAnalysisService() {
        new ArrayList<>();
    }

    public static int getColumnMaxX() {
        return columnMaxX;
    }

    public static void setColumnMaxX(int maxX) {
        columnMaxX = maxX;
    }

    /**
     * Must be called before the system connects the service, otherwise onServiceConnected has no
     * one to hand the instance to and minScrollHeight stays 0.
     */
    public static void setServiceCallback(ServiceCallback callback) {
        serviceCallback = callback;
    }

    /**
     * Accepts x only between 1/16 and 10/16 of the screen's right edge, dividing before
     * multiplying; for right = 1080 the range is 67 to 670, not 675.
     */
    private boolean isXInRange(int x) {
        Rect screenRect = getScreenRect();
        if (x < screenRect.right / 16 || x > screenRect.right / 16 * 10) {
            return false;
        }
        return true;
    }

    /**
     * Depth-first walk that uses the LinkedList as a stack: children are pushed front-first, so
     * the last child read is visited next. The budget of 800 steps counts null nodes too, and once
     * it is spent the remaining stack is drained without calling back. The error-message supplier
     * is only evaluated when getChild throws.
     */
    private void traverseNodes(AccessibilityNodeInfo root, Consumer<AccessibilityNodeInfo> callback,
                               Supplier<String> errorMessage) {
        if (root == null) {
            return;
        }
        LinkedList<AccessibilityNodeInfo> linkedList = new LinkedList<>();
        linkedList.offerFirst(root);
        int needStep = maxDepth * maxNodes;
        while (!linkedList.isEmpty()) {
            AccessibilityNodeInfo node = linkedList.pollFirst();
            // Decrementing before the check lets pops 1 to 800 reach the callback, with budgets
            // 799 to 0; pop 801 gives -1 and is skipped.
            --needStep;
            if (node == null || needStep < 0) {
                continue;
            }
            callback.accept(node);
            int childCount = node.getChildCount();
            // Only the first maxDepth children are read, so wide containers lose their later
            // children.
            if (childCount > maxDepth) {
                childCount = maxDepth;
            }
            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child == null) {
                    continue;
                }
                try {
                    // Skipping a child equal to its parent prevents an endless self-loop; children
                    // beyond 100 waiting nodes are dropped rather than queued.
                    if (!child.equals(node) && linkedList.size() < maxNodes) {
                        linkedList.offerFirst(child);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // 异常日志
                    ScreenshotLog.info(TAG,
                            errorMessage.get() + " ArrayIndexOutOfBoundsException when getChild()");
                }
            }
        }
    }

    /**
     * Returns the span list for x with span appended unless an identical (top, bottom) pair is
     * already there. When x has no list yet, a new list is returned without being stored, so the
     * caller has to put it back into verticalLines.
     */
    private List<Pair<Integer, Integer>> addVerticalSpan(int x, Pair<Integer, Integer> span) {
        List<Pair<Integer, Integer>> spans = verticalLines.getOrDefault(x, new ArrayList<>());
        boolean found = false;
        for (Pair<Integer, Integer> existingSpan : spans) {
            if (span.first.equals(existingSpan.first) && span.second.equals(existingSpan.second)) {
                found = true;
                break;
            }
        }
        if (!found) {
            spans.add(span);
        }
        return spans;
    }

    @Override
    protected void onServiceConnected() {
        // The callback is consumed once: this instance is handed to the service, and the minimum
        // scroll height is derived from the config's small size, e.g. small size 200 gives 200 * 2
        // + 60 = 460.
        if (serviceCallback != null) {
            MultiScreenShotService service = (MultiScreenShotService) serviceCallback;
            service.onServiceConnected(this);
            serviceCallback = null;
            minScrollHeight = getConfig().getSmallSize() * 2 + 60;
        }

        getServiceInfo();
        AccessibilityServiceInfo info = getServiceInfo();
        if (info != null) {
            // Interactive windows must be retrievable for getWindows() to return them in
            // findColumnBoundary, analyzeSideLayout and isTextUnchanged; touch exploration is
            // switched off so touches are not reinterpreted while this service runs.
            info.flags |= AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
            info.flags &= ~AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE;
            setServiceInfo(info);
        }
        // With value false, this label's entry matches only in portrait, where analyzeSideLayout
        // shifts its bottom threshold.
        activityFlags.put("com.example.android.notepad.NotePadActivity", false);
    }

    @Override
    public void onInterrupt() {
        ScreenshotLog.debug(TAG, "onInterrupt");
    }

    @Override
    public void onDestroy() {
        ScreenshotLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return;
        }
        int eventType = event.getEventType();
        switch (eventType) {
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                break;
            case AccessibilityEvent.TYPE_VIEW_SCROLLED:
                scrollEventCount += 1;
                break;
            default:
                ScreenshotLog.info(TAG,
                        "other event,we do not care");
                break;
        }

    }

    /**
     * isFirst is passed as useDefault, so true skips analysis and applies the controller's default
     * rects.
     */
    public boolean analyzeLayout(boolean isFirst) {
        return analyzeClassicLayout(isFirst);
    }

    private ScreenConfig getConfig() {
        if (config == null) {
            config = ScreenConfig.getInstance(false);
        }
        return config;
    }

    public ScrollShotController getScrollController() {
        if (scrollController == null) {
            scrollController = ScrollShotController.getInstance(false);
        }
        return scrollController;
    }

    /**
     * Walks up from node through its parents. Each ancestor whose top is at or below topOffset
     * overwrites bottomPadding with its height, and the walk stops at the first one whose top is
     * at or above topOffset. Example, topOffset 1800: node top 1900 height 100 gives 100; parent
     * top 1850 height 150 gives 150; grandparent top 1700 stops the walk, leaving 150.
     */
    private void measureBottomPadding(int topOffset, AccessibilityNodeInfo node) {
        if (node == null) {
            return;
        }
        Rect rect = getBounds(node);
        if (rect.top >= topOffset) {
            bottomPadding = rect.height();
            ScreenshotLog.warnFormat(TAG,
                    "get bottomPadding ", bottomPadding);
        }
        if (rect.top <= topOffset) {
            return;
        }
        measureBottomPadding(topOffset, node.getParent());
    }

    /**
     * Looks for a row of buttons inside [topOffset, bottomOffset]: the first node in comparator
     * order narrower than half of targetWidth sets the row's top and bottom. A later node with the
     * same top and bottom that is a second match, or a single match whose right edge passes
     * targetWidth minus its own width, confirms the bar. measureBottomPadding then records its
     * height as a side effect.
     */
    private boolean hasBottomBar(int topOffset, int bottomOffset, int targetWidth) {
        if (mNodeQueue == null) {
            return false;
        }
        ScreenshotLog.infoFormat(TAG,
                "hasBottomBar ", topOffset, " ", bottomOffset);
        int size = mNodeQueue.size();
        // A PriorityQueue iterates in no particular order, so the nodes are copied out and sorted
        // with the queue's own comparator before scanning.
        AccessibilityNodeInfo [] nodes = new AccessibilityNodeInfo [size];
        mNodeQueue.toArray(nodes);
        Arrays.sort(nodes, mBoundsComparator);

        int target = 0;
        int height = 0;
        int i = 0;
        Rect rect = new Rect();
        for (; i < size; i++) {
            nodes[i].getBoundsInScreen(rect);
            if (rect.top >= topOffset && rect.bottom <= bottomOffset
                && rect.width() < targetWidth / 2) {
                target = rect.top;
                height = rect.bottom;
                break;
            }
        }

        // If no row node was found, i equals size and this loop does not run, so the result is
        // false. Example for the single-match case: targetWidth 1080 and a node 300 wide with
        // right 900 gives 900 > 780, which confirms the bar.
        int count = 0;
        for (int j = i + 1; j < size; j++) {
            nodes[j].getBoundsInScreen(rect);
            if (height == rect.bottom && rect.top == target) {
                ++count;
                if (count > 1 || (count == 1 && rect.right > targetWidth - rect.width())) {
                    measureBottomPadding(topOffset, nodes[j]);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns false only when no scroll view was found and the root gave no scroll-child hint;
     * every other path returns true, either after setting the chosen scroll rect or after falling
     * back to the default rects.
     */
    final boolean analyzeClassicLayout(boolean useDefault) {
        scrollableViews.clear();
        visitedNodes.clear();
        unalignedRects.clear();
        alignedRects.clear();
        topSortedRects.clear();
        if (useDefault) {
            getScrollController().useDefaultRects();
            return true;
        }

        AccessibilityNodeInfo rootNode = null;
        String arg = "AccessibilityNodeInfo classic getRootInActiveWindow error";
        try {
            rootNode = getRootInActiveWindow();
        } catch (IllegalArgumentException e) {
            arg = "analyzeLayoutClassic .getRootInActiveWindow catch IllegalArgumentException";
            ScreenshotLog.info(TAG, arg);
        } catch (Exception e0) {
            ScreenshotLog.info(TAG, arg);
        }
        if (rootNode == null) {
            ScreenshotLog.warn(TAG,
                "analyzeLayoutClassic rootInActiveWindow is null");
        } else {
            // The node queue is emptied here because findScrollableViews refills it, and the
            // bottom-bar and x-offset logic below read it.
            mNodeQueue.clear();
            ScreenshotLog.info(TAG,
                "analyzeLayoutClassic rootInActiveWindow:" + rootNode.getClassName());
            boolean hasScrollChild = findScrollableViews(rootNode, visitedNodes, scrollableViews);
            if (!scrollableViews.isEmpty()) {
                probeNode = selectBestScrollableNode(scrollableViews);
                if (probeNode != null) {
                    bestScrollRect = new Rect();
                    probeNode.getBoundsInScreen(bestScrollRect);
                    // Only when saving is not enabled does this compute where the swipe should end
                    // and the x it should start from.
                    if (!getConfig().canSave()) {
                        ScrollShotController controller = getScrollController();
                        int width = getConfig().getScreenWidth();
                        // Difference array over x: +1 at a node's left and -1 at its right, so a
                        // running sum gives how many qualifying nodes cover each x.
                        int[] arr = new int[width + 1];
                        int size = mNodeQueue.size();
                        AccessibilityNodeInfo [] nodes = new AccessibilityNodeInfo [size];
                        mNodeQueue.toArray(nodes);
                        int offsetY = bestScrollRect.bottom;
                        ScrollShotController.getInstance(false).setAvoidGestureArea(false);
                        // The 400 px band above the scroll view's bottom is probed only while no
                        // bar height is known; a hit sets bottomPadding.
                        if (bottomPadding == 0) {
                            hasBottomBar(bestScrollRect.bottom - 400, bestScrollRect.bottom,
                                bestScrollRect.right);
                        }
                        if (bottomPadding != 0) {
                            ScrollShotController.getInstance(false).setAvoidGestureArea(true);
                            // Takes the largest divisor from 16 down whose slice of the scroll
                            // height covers the bar. Example: height 1600, padding 150: i = 11
                            // gives 145, which is too small, and i = 10 gives 160, so offsetY =
                            // bottom - 160 and the swipe divisor is 10. If even i = 2 fails,
                            // offsetY stays at the bottom.
                            for (int i = 16; i > 1; i--) {
                                int heightPadding = bestScrollRect.height() / i;
                                if (heightPadding >= bottomPadding) {
                                    offsetY = bestScrollRect.bottom - heightPadding;
                                    ScreenshotLog.warnFormat(TAG,
                                        "get pading ", heightPadding);
                                    ScrollShotController.getInstance(false).setSwipeDivisor(i);
                                    break;
                                }
                            }
                        } else {
                            // Without a bar, the point moves up by a tenth of its own y, e.g.
                            // bottom 2000 gives 1800.
                            offsetY -= offsetY / 10;
                        }
                        // mark the horizontal extents of small nodes crossing offsetY
                        for (int k = size - 1; k >= 0; k--) {
                            Rect rect = new Rect();
                            nodes[k].getBoundsInScreen(rect);
                            boolean isXInvalid = rect.top > offsetY || rect.bottom < offsetY
                                || rect.left > rect.right || rect.left > width
                                || rect.left < 0 || rect.right < 0;
                            // Only nodes that cross offsetY, are narrower than half the screen and
                            // are shorter than 400 px are counted; the right edge is clamped to
                            // width so the index stays inside the array.
                            if (!isXInvalid && rect.width() < width / 2 && rect.height() < 400) {
                                ScreenshotLog.warnFormat(TAG,
                                        "get x node ", rect);
                                arr[rect.left] += 1;
                                arr[Math.min(rect.right, width)] -= 1;
                            }
                        }
                        // The start x never goes below 80 px or the scroll view's left edge.
                        int src = Math.max(bestScrollRect.left, 80);
                        ScreenshotLog.infoFormat(TAG,
                            " get x start maxWidth ", width);
                        int count = 0;
                        int remaining = 6;
                        // find the first x after src that stays uncovered for several pixels
                        for (int m = 0; m < width; m++) {
                            count += arr[m];
                            if (count == 0) {
                                if (remaining == 0) {
                                    src = m - 3;
                                    ScreenshotLog.infoFormat(TAG,
                                        "get x final ", src);
                                    break;
                                } else if (m > src) {
                                    --remaining;
                                }
                            } else {
                                remaining = 6;
                            }
                        }
                        // The x found above is what reaches the controller here.
                        controller.setScrollTopOffset(src);
                    }
                    ScreenshotLog.warn(TAG,
                        LogBuilder.describe("analyzeLayoutClassic mBestScrollRect:")
                            .append(bestScrollRect)
                            .toString());
                    // In tablet mode the rect is scaled and then clipped to the config's bounds
                    // before it is handed to the controller.
                    if (getConfig().isTabletMode()) {
                        bestScrollRect = getConfig().getScaledRect(bestScrollRect);
                        bestScrollRect = getConfig().clipToBounds(bestScrollRect);
                        ScreenshotLog.info(TAG,
                            LogBuilder.describe("analyzeLayoutClassic scale mBestScrollRect:")
                                .append(bestScrollRect)
                                .toString());
                    }
                    getScrollController().setScrollRect(bestScrollRect);
                    // The region lists are rebuilt from the chosen node's subtree before
                    // ViewUpdateHelper.analyzeViewNodes is given this service.
                    collectNodeRects(probeNode);
                    ViewUpdateHelper.analyzeViewNodes(this);
                    return true;
                }
            } else {
                // With no scroll view and no scroll-child hint, the analysis fails; with a hint,
                // it falls through to the default rects.
                if (!hasScrollChild) {
                    ScreenshotLog.info(TAG,
                        "AccessibilityNodeInfo classic has no scroll child");
                    return false;
                }
                ScreenshotLog.info(TAG,
                    "AccessibilityNodeInfo classic default match");
            }
            ScreenshotLog.info(TAG,
                "AccessibilityNodeInfo rootInActiveWindow end");
        }
        getScrollController().useDefaultRects();
        return true;
    }

    /**
     * Recurses through the whole subtree with no depth or node limit, so bestScrollRect must
     * already be set. A node is kept if its bounds are non-empty and it is either smaller than the
     * scroll rect in both dimensions or a TextView. Nodes whose left and right margins inside the
     * scroll rect differ by less than 2 px go to addClippedRect; the others become unaligned
     * regions.
     */
    private void collectNodeRects(AccessibilityNodeInfo node) {
        if (node == null) {
            return;
        }
        Rect viewBounds = getBounds(node);
        String classText = "";
        boolean isTextView = false;
        CharSequence classChar = node.getClassName();
        if (classChar != null) {
            classText = node.getClassName().toString();
            if (classText.contains("TextView")) {
                isTextView = true;
            }
        }
        if (!viewBounds.isEmpty() && (viewBounds.width() < bestScrollRect.width() && viewBounds.height() < bestScrollRect.height()
            || isTextView)) {
            // Centring test: with scroll rect 0..1080 and node 40..1040, 40 - 0 - (1080 - 1040) =
            // 0, so the node counts as centred.
            if (Math.abs(viewBounds.left - bestScrollRect.left - (bestScrollRect.right - viewBounds.right)) < 2) {
                addClippedRect(viewBounds, classText);
            } else {
                ScreenshotRegion element = new ScreenshotRegion(isTextView, classText, viewBounds, 0);
                unalignedRects.add(element);
            }
        }
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child == null || child.equals(node)) {
                continue;
            }
            collectNodeRects(child);
        }
    }

    /**
     * Pre-order recursion that queues and records every node. A node is a real scroll view if it
     * is scrollable or a WebView (but not horizontal, pager or spinner) and either lies on screen,
     * wider than half the screen and taller than minScrollHeight, or the config is in tablet,
     * freeform or split mode. The return value describes this node only; the children's results
     * are discarded.
     */
    private boolean findScrollableViews(AccessibilityNodeInfo node, List<AccessibilityNodeInfo> visitedNodes,
            List<AccessibilityNodeInfo> scrollableViews) {
        if (node == null) {
            return false;
        }
        boolean hasScrollChild;
        boolean isRealScrollView = false;
        // The bounds read here are thrown away; the class-name checks below decide whether the
        // node counts.
        node.getBoundsInScreen(new Rect());
        mNodeQueue.add(node);
        visitedNodes.add(node);
        CharSequence className = node.getClassName();
        if (className != null && (node.isScrollable() || className.toString().contains("WebView"))
                && !className.toString().contains("HorizontalScrollView")
                && !className.toString().contains("ViewPager") && !className.toString().contains("Spinner")) {
            Rect viewBounds = getBounds(node);
            boolean isInDisplay = viewBounds.bottom > 0 && viewBounds.bottom <= getConfig().getScreenHeight()
                    && viewBounds.top >= 0 && viewBounds.top < viewBounds.bottom
                    && viewBounds.right > 0 && viewBounds.right <= getConfig().getScreenWidth()
                    && viewBounds.left >= 0 && viewBounds.left < viewBounds.right
                    && viewBounds.width() > getConfig().getScreenWidth() / 2
                    && viewBounds.height() > minScrollHeight;
            isRealScrollView = isInDisplay || getConfig().isTabletMode() || getConfig().isFreeformMode()
                    || getConfig().isSplitMode();
            if (isRealScrollView) {
                ScreenshotLog.info(TAG,
                        "Finally get the scrollable view. " + "className:" + className + " viewBounds:" + viewBounds);
            } else {
                ScreenshotLog.info(TAG,
                        "isRequestedScrollableView not isRectInDisplay and not isScaleView");
            }
        }

        // A real scroll view reports no further scroll child. Nodes from ignored packages report
        // one only for scrolling-container class names, or when they have no class name. Every
        // other node reports true.
        if (isRealScrollView) {
            scrollableViews.add(node);
            hasScrollChild = false;
        } else if (ignoredPackages.contains(node.getPackageName())) {
            CharSequence nodeClassName = node.getClassName();
            if (nodeClassName != null) {
                String lowerText = nodeClassName.toString().toLowerCase(Locale.ENGLISH);
                hasScrollChild = lowerText.contains("webview") || lowerText.contains("scrollview")
                        || lowerText.contains("listview") || lowerText.contains("recyclerview")
                        || lowerText.contains("contentview");
                if (hasScrollChild) {
                    ScreenshotLog.info(TAG, "has scoll node: " + lowerText);
                }
            } else {
                hasScrollChild = true;
            }
        } else {
            hasScrollChild = true;
        }

        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child == null || child.equals(node)) {
                    continue;
                }
                // Meeting an already visited node is treated as a broken tree: both lists are
                // cleared and the walk of this branch stops with true. An index error clears them
                // too, but the loop continues.
                if (visitedNodes.contains(child)) {
                    ScreenshotLog.info(TAG,
                        "HwMultiScreenShot findScrollableView get error AccessibilityNodeInfo");
                    visitedNodes.clear();
                    scrollableViews.clear();
                    return true;
                }
                findScrollableViews(child, visitedNodes, scrollableViews);
            } catch (ArrayIndexOutOfBoundsException e) {
                // 异常日志
                ScreenshotLog.info(TAG,
                    "ArrayIndexOutOfBoundsException when getChild()");
                visitedNodes.clear();
                scrollableViews.clear();
            }
        }
        return hasScrollChild;
    }

    /**
     * Picks one node from the list, or null if it is empty or every node is skipped. When saving
     * is enabled, the list is scanned forward: the widest node wins, and a taller node of equal
     * width replaces it only while the current match is shorter than half the screen. On tablets,
     * nodes outside the clip rect are skipped in both branches.
     */
    private AccessibilityNodeInfo selectBestScrollableNode(List<AccessibilityNodeInfo> scrollableViews) {
        AccessibilityNodeInfo scrollableNode = null;
        ScreenshotLog.error(TAG, "start to getBestScrollableNodes ");
        visibleRect = getConfig().getClipRect();
        if (ScreenConfig.getInstance(false).canSave()) {
            int matchHeight = 0;
            int matchWidth = 0;
            int halfMaxHeight = getConfig().getScreenHeight() / 2;
            Rect rect = new Rect();
            for (AccessibilityNodeInfo node : scrollableViews) {
                node.getBoundsInScreen(rect);
                if (ScreenshotUtils.isTablet() && !visibleRect.contains(rect)) {
                    continue;
                }
                if (rect.width() > matchWidth) {
                    matchWidth = rect.width();
                    matchHeight = rect.height();
                    scrollableNode = node;
                } else if (rect.width() == matchWidth && rect.height() > matchHeight) {
                    if (matchHeight < halfMaxHeight) {
                        matchHeight = rect.height();
                        scrollableNode = node;
                    }
                }
            }
            return scrollableNode;
        }
        int maxHeight = getConfig().getScreenHeight();
        Rect rect = new Rect();
        ScreenshotLog.warn(TAG, "get maxHeight " + maxHeight);
        int matchXHeight = 0;
        int matchClipHeight = 0;
        int matchWidth = 0;
        int matchHeight = 0;
        AccessibilityNodeInfo secondNode = null;
        int length = scrollableViews.size();
        // Scanned backwards: the widest node wins and drops any remembered second node. An equally
        // wide but taller node replaces the match while the current one fits on screen.
        for (int i = length - 1; i >= 0; i--) {
            AccessibilityNodeInfo node = scrollableViews.get(i);
            node.getBoundsInScreen(rect);
            if (ScreenshotUtils.isTablet() && !visibleRect.contains(rect)) {
                continue;
            }
            if (rect.width() > matchWidth) {
                matchHeight = rect.height();
                matchWidth = rect.width();
                matchClipHeight = rect.bottom;
                scrollableNode = node;
                secondNode = null;
                continue;
            }
            if (rect.width() == matchWidth && rect.height() > matchHeight
                    && matchHeight < maxHeight && matchClipHeight <= maxHeight) {
                // If the taller replacement ends exactly at the screen bottom, within 400 px below
                // the previous match, the previous node is remembered with its bottom, e.g.
                // bottoms 1900 and 2200 on a 2200 screen: 300 <= 400.
                if (rect.bottom == maxHeight && rect.bottom - matchClipHeight <= 400) {
                    ScreenshotLog.warnFormat(TAG,
                            "get sec ", scrollableNode);
                    matchXHeight = matchClipHeight;
                    secondNode = scrollableNode;
                }
                matchHeight = rect.height();
                matchClipHeight = rect.bottom;
                scrollableNode = node;
            }
        }

        // keep the upper node only when a bottom bar lies between it and the lower one
        if (secondNode == null || !hasBottomBar(matchXHeight, matchClipHeight, getBounds(scrollableNode).right)) {
            secondNode = scrollableNode;
        }
        if (secondNode != null) {
            secondNode.getBoundsInScreen(new Rect());
            ScreenshotLog.warnFormat(TAG,
                    "get finalNode", (secondNode.getClassName()));
        }
        return secondNode;
    }

    /**
     * Same on-screen and height test as in findScrollableViews, but with no minimum width.
     */
    private boolean isRectInDisplay(Rect rect) {
        return rect.bottom > ZERO_VALUE && rect.bottom <= getConfig().getScreenHeight() && rect.top >= ZERO_VALUE && rect.top < rect.bottom
                && rect.right > ZERO_VALUE && rect.right <= getConfig().getScreenWidth() && rect.left >= ZERO_VALUE && rect.left < rect.right
                && rect.height() > minScrollHeight;
    }

    /**
     * Adds viewNode if it is scrollable, is not a pager, horizontal scroll view, spinner or
     * WebView, lies on screen, is taller than minScrollHeight and is not blacklisted by the
     * registered service. A non-scrollable node whose class name contains ScrollView, but not
     * HorizontalScrollView, is added with no bounds check.
     */
    public void addScrollableNode(List<AccessibilityNodeInfo> scrollableViews, AccessibilityNodeInfo viewNode) {
        if (viewNode == null) {
            return;
        }
        boolean isRealScrollView = false;
        CharSequence className = viewNode.getClassName();
        if (className != null) {
            if (viewNode.isScrollable()) {
                if (!className.toString().contains("ViewPager") && !className.toString().contains("HorizontalScrollView")
                        && !className.toString().contains("Spinner") && !className.toString().contains("WebView")) {
                    Rect rect = getBounds(viewNode);
                    String name = className.toString();
                    boolean isExcluded = false;

                    ServiceCallback callback = serviceCallback;
                    if (callback != null) {
                        MultiScreenShotService service = (MultiScreenShotService) callback;
                        if (!TextUtils.isEmpty(name)) {
                            isExcluded = service.taskTracker.isBlacklisted(name);
                        }
                    }
                    if (isRectInDisplay(rect) && !isExcluded) {
                        isRealScrollView = true;
                        ScreenshotLog.info(TAG,
                            "Finally get the scrollable view." + " className:" + className + " viewBounds:" + rect);
                    }
                }
            } else if (className.toString().contains("ScrollView")
                    && !className.toString().contains("HorizontalScrollView")) {
                isRealScrollView = true;
            }
        }
        if (isRealScrollView) {
            scrollableViews.add(viewNode);
        }
    }

    /**
     * Appends the nodes that traverseNodes reaches, so its limits apply: 8 children per node and
     * at most 800 nodes.
     */
    private void findAllNodes(AccessibilityNodeInfo rootNode, List<AccessibilityNodeInfo> result) {
        if (rootNode == null) {
            return;
        }
        traverseNodes(rootNode, new NodeCollector(result), new ClearLandNodesSupplier(result));
    }

    /**
     * Runs findScrollableViews on the active root with two fresh lists, so the first receives
     * every visited node and the second the scroll views. The callback must be a ListPairCallback.
     * The shared node queue is cleared and refilled as a side effect.
     */
    public void collectAccessibilityNodes(Callback callback) {
        AccessibilityNodeInfo rootNode = null;
        String arg = "getAccessibilityNodeInfos classic getRootInActiveWindow error";
        try {
            rootNode = getRootInActiveWindow();
        } catch (IllegalArgumentException e) {
            arg = "getAccessibilityNodeInfos getRootInActiveWindow catch IllegalArgumentException";
            ScreenshotLog.info(TAG, arg);
        } catch (Exception e0) {
            ScreenshotLog.info(TAG, arg);
        }
        if (rootNode == null) {
            ScreenshotLog.info(TAG,
                "getAccessibilityNodeInfos rootInActiveWindow is null");
            return;
        }
        List<AccessibilityNodeInfo> normalViews = new ArrayList<>();
        List<AccessibilityNodeInfo> scrollViews = new ArrayList<>();
        mNodeQueue.clear();
        findScrollableViews(rootNode, normalViews, scrollViews);
        ((ListPairCallback) callback).service.onAnalysisListsUpdated(normalViews, scrollViews);
    }

    /**
     * Gathers nodes from every window and from the active root, turns their left and right edges
     * into vertical spans, and merges the spans per x. It then takes the longest line outside the
     * largest scroll rect, tests whether it splits the clip rect into columns, stores the result
     * in columnMaxX and the config's save flag, and returns that x, or 0.
     */
    public int findColumnBoundary() {
        AccessibilityNodeInfo rootNode = null;
        List<AccessibilityNodeInfo> nodesInActiveWindow = new ArrayList<>(10);
        getScreenRect();
        List<AccessibilityWindowInfo> windows = getWindows();
        windowInfos.clear();
        for (AccessibilityWindowInfo windowInfo : windows) {
            windowInfo.getBoundsInScreen(new Rect());
            windowInfos.add(windowInfo);
        }

        // With exactly one window, its bounds replace the cached screen rect; this persists and
        // changes later isXInRange and isVisibleRect results.
        if (windowInfos.size() == 1) {
            Rect windowRect = new Rect();
            windowInfos.get(0).getBoundsInScreen(windowRect);
            screenRect = windowRect;
        }
        for (AccessibilityWindowInfo windowInfo : windowInfos) {
            Rect windowRect = new Rect();
            windowInfo.getBoundsInScreen(windowRect);
            ScreenshotLog.info(TAG,
                    LogBuilder.describe("windows rect ")
                    .append(windowRect.toString())
                    .toString());
            rootNode = windowInfo.getRoot();
            if (rootNode != null) {
                traverseNodes(rootNode, new NodeCollector(nodesInActiveWindow),
                        new FindAllNodeSupplier(nodesInActiveWindow));
            }
        }
        rootNode = null;
        try {
            rootNode = getRootInActiveWindow();
            Rect windowRect = new Rect();
            if (rootNode != null) {
                rootNode.getBoundsInScreen(windowRect);
            }
        } catch (IllegalArgumentException e) {
            ScreenshotLog.info(TAG,
                    "analyzeLayoutClassic .getRootInActiveWindow catch IllegalArgumentException");
        }
        if (rootNode != null) {
            // The active root is walked again after the per-window roots, so nodes can appear
            // twice; addVerticalSpan drops identical spans, so duplicates do not add length.
            traverseNodes(rootNode, new NodeCollector(nodesInActiveWindow),
                    new FindAllNodeSupplier(nodesInActiveWindow));
        }

        Iterator<AccessibilityNodeInfo> nodeIterator = nodesInActiveWindow.iterator();
        Rect screenRect = getScreenRect();
        verticalLines.clear();
        while (nodeIterator.hasNext()) {
            AccessibilityNodeInfo node = nodeIterator.next();
            Rect nodeRect = getBounds(node);
            if (nodeRect.top >= screenRect.bottom) {
                continue;
            }
            AccessibilityWindowInfo win = node.getWindow();
            if (win == null) {
                continue;
            }
            Rect winRect = new Rect();
            win.getBoundsInScreen(winRect);

            boolean isEqual = nodeRect.equals(winRect);
            // The window is recycled once its bounds are read, and nodes that exactly fill their
            // window are skipped.
            win.recycle();
            if (isEqual) { //去除全屏控件
                continue;
            }

            Rect rect = nodeRect;
            // Each edge is recorded on its own, e.g. a node spanning x 100..500 on a 1080-wide
            // screen adds the same span under x = 100 and x = 500.
            if (isVisibleRect(rect) && this.isXInRange(rect.left)) {
                verticalLines.put(rect.left, addVerticalSpan(rect.left, new Pair<>(rect.top, rect.bottom)));
            }
            if (isVisibleRect(rect) && this.isXInRange(rect.right)) {
                verticalLines.put(rect.right, addVerticalSpan(rect.right, new Pair<>(rect.top, rect.bottom)));
            }
        }

        // merge overlapping spans on every vertical line
        for (Map.Entry<Integer, List<Pair<Integer, Integer>>> entry : verticalLines.entrySet()) {
            List<Pair<Integer, Integer>> vp = entry.getValue();
            // Two merge passes: in each comparator's order, a span that starts at or before the
            // running end is folded into it. Example in start order: (0,100), (50,200) and
            // (300,400) become (0,200) and (300,400). A line with one span is kept as it is.
            vp.sort(new PairSecondComparator(this));
            if (vp.size() != 1) {
                List<Pair<Integer, Integer>> n = new ArrayList<>();
                Pair<Integer, Integer> spanTemp = vp.get(0);
                int x = spanTemp.first;
                int y = spanTemp.second;
                for (int i = 1; i < vp.size(); i++) {
                    Pair<Integer, Integer> sp = vp.get(i);
                    if (sp.first <= y) {
                        x = Math.min(sp.first, x);
                        y = Math.max(sp.second, y);
                    } else {
                        n.add(new Pair<>(x, y));
                        x = sp.first;
                        y = sp.second;
                    }
                }
                n.add(new Pair<>(x, y));
                n.sort(new PairSecondComparatorAlt(this));

                if (n.size() == 1) {
                    vp = n;
                } else {
                    vp = new ArrayList<>();
                    Pair<Integer, Integer> first = n.get(0);
                    x = first.first;
                    y = first.second;
                    for (int i = 1; i < n.size(); i++) {
                        Pair<Integer, Integer> sp = n.get(i);
                        if (sp.first <= y) {
                            x = Math.min(sp.first, x);
                            y = Math.max(sp.second, y);
                        } else {
                            vp.add(new Pair<>(x, y));
                            x = sp.first;
                            y = sp.second;
                        }
                    }
                    vp.add(new Pair<>(x, y));
                }
            }
            verticalLines.replace(entry.getKey(), vp);
        }

        Rect scrollRect;
        // For one activity label, in tablet landscape or folded mode, the widest scroll node
        // across all windows is used instead of the largest by area.
        if ("com.android.contacts.activities.PeopleActivity".equals(getConfig().getLabel())
                && (getConfig().isLandscape() && ScreenshotUtils.isTablet()
                || ScreenshotUtils.isFoldedMode())) {
            List<AccessibilityNodeInfo> result = new ArrayList<>();
            for (AccessibilityWindowInfo window : windows) {
                if (window != null) {
                    collectScrollableNodes(window.getRoot(), result);
                }
            }

            scrollRect = new Rect();
            for (AccessibilityNodeInfo node : result) {
                if (node != null) {
                    Rect bounds = getBounds(node);
                    ScreenshotLog.info(TAG,
                        LogBuilder.describe("scrollWindows rect:")
                            .append(bounds.toString())
                            .toString());
                    if (bounds.width() > scrollRect.width()) {
                        scrollRect = bounds;
                    }
                }
            }
        } else {
            scrollRect = findLargestScrollRect(windows);
        }
        // A line's length is the sum of its span heights starting from -1, so a single 100 px span
        // gives 99. Lines strictly inside the scroll rect are skipped, ties replace the earlier
        // pick, and a line exactly on the scroll rect's edge ends the search. HashMap order
        // decides which tie wins.
        int maxHeight = -1;
        Pair<Integer, Integer> winTitle = new Pair<>(-1, -1);
        for (Map.Entry<Integer, List<Pair<Integer, Integer>>> entry : verticalLines.entrySet()) {
            int height = -1;
            for (Pair<Integer, Integer> sp : entry.getValue()) {
                height += Math.abs(sp.second - sp.first);
            }
            if (height >= maxHeight) {
                if (entry.getKey() > scrollRect.left && entry.getKey() < scrollRect.right) {
                    continue;
                }
                winTitle = new Pair<>(entry.getKey(), height);
                longestVerticalLine = entry.getValue();
                maxHeight = height;

                if (entry.getKey() == scrollRect.left || entry.getKey() == scrollRect.right) {
                    break;
                }
            }
        }
        Pair<Integer, Integer> maxLine = winTitle;
        ScreenshotLog.info(TAG,
            "getLongestVerticalLine maxxx: " + maxLine.first + " maxHeight: " + maxHeight);

        int maxXs = maxLine.first;
        Rect winRect = getConfig().getClipRect();
        int finalMaxX = maxLine.first;
        int offsetX = finalMaxX - winRect.left;
        boolean isColumn = false;
        // A column needs a line longer than half the clip height, at least 1/16 of the width from
        // its left and at most 4/5 of the width in. Example: clip 0..1080 and x 400: 400 >= 67 and
        // 400 <= 864, so it counts.
        if (maxLine.second > winRect.height() / 2) {
            int width = winRect.width();
            isColumn = (finalMaxX < winRect.left || offsetX >= width / 16)
                    && (finalMaxX > winRect.right || offsetX <= width / 5 * 4);
        }
        if (isColumn) {
            Rect winRect0 = findLargestScrollRect(getWindows());
            // The column is dropped if the line falls inside the largest scroll rect, or if that
            // rect is centred in the clip rect to within 2 px.
            boolean isCenter = Math.abs(winRect0.left - winRect.left
                    - (winRect.right - winRect0.right)) <= 2;
            if (finalMaxX > winRect0.left && finalMaxX < winRect0.right || isCenter) {
                isColumn = false;
            }
        }
        if (!isColumn) {
            maxXs = 0;
        }

        if (ScreenshotUtils.isTablet() && getConfig().isLandscape()
                && !"com.huawei.android.tips.detail.ui.DetailActivity".equals(getConfig().getLabel())) {
            List<AccessibilityWindowInfo> infoList = getWindows();
            List<AccessibilityNodeInfo> nodes = new ArrayList<>();
            for (AccessibilityWindowInfo info : infoList) {
                findAllNodes(info.getRoot(), nodes);
            }
            for (AccessibilityNodeInfo item : nodes) {
                Rect tabBound = getBounds(item);
                CharSequence tabName = item.getClassName();
                if (tabName == null) {
                    continue;
                }
                String viewName = tabName.toString();
                // Only on-screen text, image or plain view nodes that straddle the line, have
                // their vertical centre inside the shot rect and are smaller than the screen can
                // cancel the column. Without a remembered line, the first node with a class name
                // cancels it.
                if (longestVerticalLine != null && longestVerticalLine.size() >= 1) {
                    if (!isRectInDisplay(tabBound)
                            || !viewName.contains("TextView") && !viewName.contains("ImageView")
                            && !viewName.contains("android.view.View")) {
                        continue;
                    }
                    int centerTabY = (tabBound.top + tabBound.bottom) / 2;
                    if (tabBound.left >= maxXs || tabBound.right <= maxXs
                            || centerTabY < getScrollController().getShotRect().top
                            || centerTabY > getScrollController().getShotRect().bottom
                            || tabBound.width() >= getConfig().getScreenWidth()
                            || tabBound.height() >= getConfig().getScreenHeight() - 100) {
                        continue;
                    }
                }
                // a node crossing the column line, or no column line at all, rules out a column layout
                isColumn = false;
                break;
            }
        }

        // The x is stored statically for analyzeSideLayout and isTextUnchanged; the column flag
        // goes to the config's save flag.
        setColumnMaxX(maxXs);
        getConfig().setSaveEnabled(isColumn);
        LogBuilder.logValue(new StringBuilder()
            .append("final isColumn: ").append(isColumn)
            .append(" maxX: "), maxXs, TAG);
        return maxXs;
    }

    /**
     * Returns the bounds of the largest-area scroll node accepted by addScrollableNode, keeping
     * the first on ties, or an empty Rect if none is found.
     */
    private Rect findLargestScrollRect(List<AccessibilityWindowInfo> windows) {
        Rect result = new Rect();
        List<AccessibilityNodeInfo> scrollNodes = new ArrayList<>();
        for (AccessibilityWindowInfo window : windows) {
            collectScrollableNodes(window.getRoot(), scrollNodes);
        }
        int maxArea = -1;
        for (AccessibilityNodeInfo node : scrollNodes) {
            Rect bounds = getBounds(node);
            ScreenshotLog.info(TAG,
                LogBuilder.describe("scrollWindows rect:")
                    .append(bounds.toString()).toString());
            int area = (bounds.bottom - bounds.top) * (bounds.right - bounds.left);
            if (area > maxArea) {
                maxArea = area;
                result = bounds;
            }
        }
        return result;
    }

    /**
     * Appends each node that traverseNodes reaches from rootNode and addScrollableNode accepts;
     * the result list is not cleared first.
     */
    public void collectScrollableNodes(AccessibilityNodeInfo rootNode, final List<AccessibilityNodeInfo> result) {
        if (rootNode == null) {
            return;
        }
        traverseNodes(rootNode, new Consumer<AccessibilityNodeInfo>() {
            @Override
            public void accept(AccessibilityNodeInfo child) {
                addScrollableNode(result, child);
            }
        }, new ClearScrollViewsSupplier(result));
    }

    /**
     * Lazily taken from the config, but findColumnBoundary may replace it with a single window's
     * bounds.
     */
    private Rect getScreenRect() {
        if (screenRect == null) {
            screenRect = getConfig().getScreenRect();
        }
        return screenRect;
    }

    private Rect screenRect = null;

    /**
     * Chooses a scroll view for one pane of a split at x = pos, with side "left" or "right". It
     * first finds the top of a bottom bar in that pane and passes it to the controller as the full
     * height. Candidates are scroll nodes whose edges line up with pos, plus the lone window's
     * root when there is only one window. Without a pick, the default rects are used; for the left
     * pane, the offset becomes the middle of that pane.
     */
    public boolean analyzeSideLayout(boolean useDefault, final int pos, String side) {
        scrollableViews.clear();
        visitedNodes.clear();
        unalignedRects.clear();
        alignedRects.clear();
        topSortedRects.clear();
        if (useDefault) {
            getScrollController().useDefaultRects();
            return true;
        }
        List<AccessibilityNodeInfo> candidates = new ArrayList<>();
        List<AccessibilityWindowInfo> windows = getWindows();
        List<AccessibilityNodeInfo> scrollNodes = new ArrayList<>();
        if (windows != null && windows.size() > 0) {
            if (windows.size() == 1) {
                Rect windowRect = new Rect();
                windows.get(0).getBoundsInScreen(windowRect);
                AccessibilityNodeInfo root = windows.get(0).getRoot();
                if (root != null) {
                    candidates.add(root);
                }
            }
            List<AccessibilityNodeInfo> nodes = new ArrayList<>();
            for (AccessibilityWindowInfo window : windows) {
                AccessibilityNodeInfo node = window.getRoot();
                if (node != null) {
                    findAllNodes(node, nodes);
                }
            }
            // Pane width: left gives pos, right gives screen width minus pos, e.g. 2000 - 1200 =
            // 800.
            int col = side.equals("left") ? pos : getConfig().getScreenWidth() - pos;
            Rect rect = null;
            Map<Rect, String> rectToTextMap = new HashMap<>();
            for (AccessibilityNodeInfo node : nodes) {
                rect = getBounds(node);
                if (node.getClassName() == null) {
                    continue;
                }
                // The clip rect's height serves as the screen bottom; it is raised by the status
                // bar height only without gesture navigation and for a matching activityFlags
                // entry.
                int threshold = getConfig().getClipRect().height();
                if (!ScreenshotUtils.isGestureNavigationEnabled()) {
                    String cur = getConfig().getLabel();
                    Boolean land = getConfig().isLandscape();
                    boolean isNavAtLeft = false;
                    Set<Map.Entry<String, Boolean>> set = activityFlags.entrySet();
                    Iterator<Map.Entry<String, Boolean>> it = set.iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Boolean> entry = it.next();
                        String activity = entry.getKey();
                        Boolean flag = entry.getValue();
                        if (cur.equals(activity) && land.equals(flag)) {
                            isNavAtLeft = true;
                            break;
                        }
                    }
                    if (isNavAtLeft) {
                        threshold = getConfig().getClipRect().height() - getConfig().getStatusBarHeight();
                    }
                }
                // A bottom-row node must start within 400 px above the threshold and end within 10
                // px of it. For the left pane, it must stay within x 0 to pos + (width - pos) / 2,
                // e.g. up to 1600 for width 2000 and pos 1200. For the right pane, it must start
                // at or right of pos / 2 and end between pos and the width.
                boolean isInArea = rect.top >= threshold - 400
                        && (!side.equals("left") || rect.left >= 0 && rect.right <= (getConfig().getScreenWidth() - pos)
                        / 2 + pos) && (!side.equals("right") || rect.right >= pos && rect.left >= pos
                        / 2 && rect.right <= getConfig().getScreenWidth());
                isInArea = isInArea && Math.abs(rect.bottom - threshold) <= 10;
                if (isInArea) { //屏幕下方
                    CharSequence text = node.getText();
                    // The map is keyed by bounds, so nodes with identical rects collapse into one
                    // entry; nodes without text map to "".
                    rectToTextMap.put(rect, text != null && !text.toString().isEmpty() ? text.toString() : "");
                }
            }
            // Widths of the bottom-row nodes are summed per top y, so a row counts as a bar by its
            // combined width.
            Map<Integer, Integer> bottomWidthMap = new HashMap<>();
            for (Map.Entry<Rect, String> entry : rectToTextMap.entrySet()) {
                Rect r = entry.getKey();
                if (bottomWidthMap.get(r.top) != null) {
                    int width = bottomWidthMap.get(r.top);
                    bottomWidthMap.put(r.top, r.width() + width);
                } else {
                    bottomWidthMap.put(r.top, r.width());
                }
            }
            int bottomViewTop = getConfig().getClipRect().height();
            // Ends at the smallest top whose row width exceeds half the pane, e.g. pane 800 and
            // row widths 200 + 300 = 500 > 400; with no such row it stays at the clip height.
            for (Map.Entry<Integer, Integer> entry : bottomWidthMap.entrySet()) {
                if (entry.getKey() <= bottomViewTop && entry.getValue() > col / 2) {
                    bottomViewTop = entry.getKey();
                }
            }
            // A bar at least 100 px tall is accepted only if no node wider than 140 px in that
            // pane's bottom band straddles its top; otherwise, or for a shorter bar, the full clip
            // height is used.
            if (getConfig().getClipRect().height() - bottomViewTop >= 100) {
                boolean realBottomViewTop = true;
                for (AccessibilityNodeInfo node : nodes) {
                    Rect bounds = getBounds(node);
                    if (node.getClassName() == null) {
                        continue;
                    }
                    if (bounds.top < getConfig().getClipRect().height() - 400
                            || Math.abs(getConfig().getClipRect().height() - bounds.bottom) > 10) {
                        continue;
                    }
                    if (side.equals("left") && (bounds.left < 0
                            || bounds.left > ViewAnalysisService.getColumnMaxX())) {
                        continue;
                    }
                    if (side.equals("right")  && (bounds.right < ViewAnalysisService.getColumnMaxX()
                            || bounds.left < ViewAnalysisService.getColumnMaxX())) {
                        continue;
                    }
                    if (bounds.top < bottomViewTop && bottomViewTop < bounds.bottom && bounds.width() > 140) {
                        ScreenshotLog.info(TAG,
                            "isRealBottomViewTop rect:" + bounds);
                        realBottomViewTop = false;
                        break;
                    }
                }
                if (!realBottomViewTop) {
                    bottomViewTop = getConfig().getClipRect().height();
                }
            } else {
                bottomViewTop = getConfig().getClipRect().height();
            }

            ScreenshotLog.info(TAG,
                    LogBuilder.describeWithValue("getBottomViewHeight bottomViewTop:", bottomViewTop, " screenBottom:")
                    .append(getConfig().getClipRect().height())
                    .toString());
            getScrollController().setFullHeight(bottomViewTop);

            // Scroll nodes are collected from every gathered node, so overlapping subtrees can add
            // the same node more than once.
            for (AccessibilityNodeInfo node : nodes) {
                collectScrollableNodes(node, scrollNodes);
            }

            for (AccessibilityNodeInfo viewNode : scrollNodes) {
                Rect rect0 = getBounds(viewNode);
                // Left-pane candidates span about 0 to pos, within 50 px at each end; right-pane
                // candidates start within 50 px of pos and end more than 50 px away from it.
                if (Math.abs(rect0.right - pos) < 50 && Math.abs(rect0.left) < 50
                            && "left".equals(side)) {
                    candidates.add(viewNode);
                }
                if (Math.abs(rect0.left - pos) < 50 && Math.abs(rect0.right - pos) > 50
                    && "right".equals(side)) {
                    candidates.add(viewNode);
                }
            }
        }
        probeNode = selectBestScrollableNode(candidates);
        if (probeNode != null) {
            bestScrollRect = new Rect();
            probeNode.getBoundsInScreen(bestScrollRect);
            // Unlike the classic path, this passes the rect to setZoomedScrollRect and computes no
            // swipe offset or start x.
            getScrollController().setZoomedScrollRect(bestScrollRect);
            collectNodeRects(probeNode);
            ViewUpdateHelper.analyzeViewNodes(this);
            return true;
        }
        getScrollController().useDefaultRects();
        if ("left".equals(side)) {
            // For the left pane, the offset is the middle between the clip rect's left and pos,
            // e.g. 0 and 1200 give 600.
            int winLeft = getConfig().getClipRect().left;
            int winRight = pos;
            getScrollController().setScrollTopOffset((winRight - winLeft) / 2 + winLeft);
        }
        return true;
    }

    public List<ScreenshotRegion> getUnalignedRects() {
        return unalignedRects;
    }

    /**
     * Appends a copy of rect as a text region in state 0, without the ordering that addClippedRect
     * keeps.
     */
    public void addFixedRect(Rect rect, String text) {
        Rect dsrRect = new Rect(rect);
        ScreenshotRegion element = new ScreenshotRegion(true, text, dsrRect, 0);
        alignedRects.add(element);
    }

    /**
     * Requires a non-empty compare rect from the controller. The raw rect always goes into
     * topSortedRects in ascending top order, with equal tops after existing ones. If it overlaps
     * the compare rect, it is clipped and shifted into compare-rect coordinates, e.g. compare
     * (0,200,1080,2000) and rect (40,150,1040,300) give (40,0,1040,100), and then stored in state
     * 1.
     */
    public void addClippedRect(Rect rect, String text) {
        Rect original = new Rect(rect);
        Rect compareRect = getScrollController().getCompareRect();
        if (original.isEmpty() || compareRect == null || compareRect.isEmpty()) {
            return;
        }
        Rect cr = new Rect(original);
        if (topSortedRects.isEmpty()) {
            topSortedRects.add(cr);
        } else {
            int index = 0;
            for (Rect sorted : topSortedRects) {
                if (cr.top >= sorted.top) {
                    index++;
                } else {
                    break;
                }
            }
            topSortedRects.add(index, cr);
        }
        if (original.left < compareRect.right && original.right > compareRect.left
                && original.top < compareRect.bottom && original.bottom > compareRect.top) {
            // clip to the compare area and make the result relative to it
            original.left = Math.max(original.left, compareRect.left);
            original.top = Math.max(original.top, compareRect.top);
            original.right = Math.min(original.right, compareRect.right);
            original.bottom = Math.min(original.bottom, compareRect.bottom);
            original.left -= compareRect.left;
            original.top -= compareRect.top;
            original.right -= compareRect.left;
            original.bottom -= compareRect.top;
            if (original.top >= original.bottom || original.left >= original.right) {
                return;
            }
            Rect r = new Rect(original);
            ScreenshotRegion element = new ScreenshotRegion(false, text, r, 1);
            if (alignedRects.isEmpty()) {
                alignedRects.add(element);
            } else {
                // keep the list ordered by descending height
                int index = 0;
                for (ScreenshotRegion tRegion : alignedRects) {
                    if (r.height() <= tRegion.getRect().height()) {
                        index++;
                    } else {
                        break;
                    }
                }
                alignedRects.add(index, element);
            }
        }
    }

    /**
     * Rebuilds alignedRects in the same order, with the text flag off. Each region is checked
     * against the regions re-added before it; every one that contains it (including an equal rect)
     * sets its state, 2 under a state-1 container and 1 otherwise, and the last such container
     * decides. Example: A in state 1, B inside A, C inside B: B becomes 2, and C becomes 2 from A,
     * then 1 from B.
     */
    public void reorderColorElements() {
        ScreenshotLog.warn(TAG, "reorderColorElement ! ");
        List<ScreenshotRegion> clonedList = new ArrayList<>(alignedRects);
        alignedRects.clear();
        for (ScreenshotRegion e : clonedList) {
            Rect old = new Rect(e.getRect());
            String label = e.getText();
            int state = e.getState();
            ScreenshotRegion element = new ScreenshotRegion(false, label, old, state);
            if (!alignedRects.isEmpty()) {
                for (ScreenshotRegion item : alignedRects) {
                    if (item.getRect().contains(element.getRect())) {
                        if (item.getState() == 1) {
                            element.setState(2);
                        } else {
                            element.setState(1);
                        }
                    }
                }
            }
            alignedRects.add(element);
        }
    }

    /**
     * A rect counts only if it is taller than 20 px and its top is not below the screen rect's
     * bottom.
     */
    private boolean isVisibleRect(Rect rect) {
        Rect screenRect = getScreenRect();
        return rect.bottom - rect.top > 20 && rect.top <= screenRect.bottom;
    }

    /**
     * Collects non-empty texts whose rects lie inside the shot rect vertically and inside the
     * side's x range, skipping rects centred between columnMaxX and the screen's right edge to
     * within 2 px. The first call that finds text fills the cache and returns false. Later calls
     * return true only if every current rect-and-text pair is already cached, and merge the new
     * pairs in afterwards.
     */
    public boolean isTextUnchanged(String side, int pos) {
        List<AccessibilityWindowInfo> windows = getWindows();
        Map<Rect, String> rectToTextMap = null;
        if (windows == null || windows.size() <= 0) {
            return false;
        } else {
            rectToTextMap = new HashMap<>();
            List<AccessibilityNodeInfo> nodes = new ArrayList<>();
            for (AccessibilityWindowInfo window : windows) {
                AccessibilityNodeInfo node = window.getRoot();
                if (node != null) {
                    findAllNodes(node, nodes);
                }
            }
            for (AccessibilityNodeInfo node : nodes) {
                Rect rect = getBounds(node);
                boolean isNotEmpty = node.getText() != null;
                if (isNotEmpty) {
                    isNotEmpty = !node.getText().toString().isEmpty();
                }
                if (!isNotEmpty) {
                    continue;
                }
                // The left side covers x 0 to pos; the right side covers pos to the screen width.
                int minX = pos;
                int maxX = pos;
                if (side.equals("left")) {
                    minX = 0;
                } else {
                    maxX = getConfig().getScreenWidth();
                }
                boolean isValid = rect.bottom > getScrollController().getShotRect().top
                        && rect.bottom <= getScrollController().getShotRect().bottom
                        && rect.top >= getScrollController().getShotRect().top
                        && rect.top < getScrollController().getShotRect().bottom
                        && rect.right > minX && rect.right <= maxX
                        && rect.left >= minX && rect.left < maxX;
                if (isValid) {
                    if (Math.abs(rect.left - columnMaxX - (getConfig().getScreenWidth() - rect.right)) <= 2) {
                        continue;
                    }
                    rectToTextMap.put(rect, node.getText().toString());
                }
            }
            if (rectToTextMap.size() > 0) {
                if (cachedTexts.isEmpty()) {
                    cachedTexts.putAll(rectToTextMap);
                    return false;
                } else {
                    // Cache keys are unique rects, so each current entry matches at most once, and
                    // the count equals the map size only when every pair matched.
                    int minSize = 0;
                    for (Map.Entry<Rect, String> entry : rectToTextMap.entrySet()) {
                        Rect rectChild = entry.getKey();
                        String textChild = entry.getValue();
                        for (Map.Entry<Rect, String> recordEntry : cachedTexts.entrySet()) {
                            Rect recordRect = recordEntry.getKey();
                            String recordText = recordEntry.getValue();
                            if (recordRect.equals(rectChild) && recordText.equals(textChild)) {
                                minSize++;
                            }
                        }
                    }
                    cachedTexts.putAll(rectToTextMap);
                    if (minSize == rectToTextMap.size()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void resetScrollEventCount() {
        scrollEventCount = 0;
    }

    /**
     * The first call after a reset with no baseline takes the current count as the baseline; with
     * no scroll events at all, it returns 1. The ratio is the count over the baseline, capped at
     * 1: baseline 10 and count 4 give 0.4, while count 12 raises the baseline to 12 and gives 1.
     */
    public float getRepeatMoveRatio() {
        if (baseMoveCount == 0) {
            ScreenshotLog.infoFormat(TAG,
                    "repeat check move start.", scrollEventCount);
            baseMoveCount = scrollEventCount;
        }
        if (baseMoveCount == 0) {
            ScreenshotLog.error(TAG,
                    "repeat check move fail.");
            return 1;
        }
        float ratio = scrollEventCount * 1.0f / baseMoveCount;
        ScreenshotLog.infoFormat(TAG,
                "repeat check move ", scrollEventCount, " / ", baseMoveCount);
        if (ratio > 1) {
            ScreenshotLog.infoFormat(TAG,
                    "repeat check move update.", scrollEventCount);
            baseMoveCount = scrollEventCount;
            ratio = 1;
        }
        return ratio;
    }

    /**
     * Returns false for a null rect, or when the vertical gap between the rects in either order
     * exceeds the config's step size; overlapping or touching rects pass. Example: step 50,
     * current bottom 100 and previous top 200 leave a gap of 100, so false.
     */
    public boolean isScrollGapValid(Rect currRect, Rect prevRect) {
        if (currRect == null || prevRect == null) {
            return false;
        }
        if (currRect.bottom < prevRect.top && prevRect.top - currRect.bottom > getConfig().getStepSize()) {
            return false;
        }
        if (currRect.top > prevRect.bottom && currRect.top - prevRect.bottom > getConfig().getStepSize()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the live list; reorderColorElements and addClippedRect change it in place.
     */
    public List<ScreenshotRegion> getAlignedRects() {
        return alignedRects;
    }

    public List<Rect> getTopSortedRects() {
        return topSortedRects;
    }

    /**
     * The node's bounds in screen coordinates.
     */
    static Rect getBounds(AccessibilityNodeInfo node) {
        Rect rect = new Rect();
        node.getBoundsInScreen(rect);
        return rect;
    }
}
