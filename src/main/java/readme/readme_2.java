/*
 * Declares uninitialized String fields and two empty methods; nothing in this class assigns or
 * reads the fields or calls the methods.
 */
package readme;

public class readme_2 {

    String __用户__;
    String __条目__;
    String 章节;
    String __收藏__;
    String __收视进度__;
    String __通用__;
    String __搜索__;

    String 每日放送;// [每日放送]=calendar
    String 条目搜索;
    String 条目信息;
    String 未读信息;
    String 用户验证;
    String 用户信息;

    String 获取用户收藏列表;
    String 获取用户指定条目收藏信息;
    String 添加收藏;
    String 删除收藏_木有;
    String 更新收藏;
    String 更新收视进度;
    String 批量更新收视进度;
    String 获取收视进度;

    void bbb() {
    }

    void ccc() {
    }
}
