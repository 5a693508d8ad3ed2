/* Stand-in for the MagicIndicator library's IPagerTitleView: a title in a CommonNavigator, told
 * when it is selected or deselected and how far the pager has moved onto or off it. It is not
 * the library's code. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent: 0 while fully on this title, 1 once fully moved off it. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent: 0 while fully off this title, 1 once fully on it. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
