/*
 * Collects the source contents for a signing session in insertion order, converting each Template
 * into an OriginalContent as it is added. While mLocked is true, addTemplate and clear only log a
 * warning and leave the list unchanged. getSize and getTemplateAt keep working in that state.
 */
package cn.org.bjca.anysign.android.R3.api;

import cn.org.bjca.anysign.android.R3.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.core.OriginalContent;

import java.util.ArrayList;

/**
 * 用以保存签名原文的列表容器
 */
public class TemplateList {
    private boolean mLocked = false;

    protected ArrayList<OriginalContent> contents;

    public TemplateList() {
        contents = new ArrayList<OriginalContent>();
    }

    /**
     * 在列表末尾添加一个原文模板
     */
    public void addTemplate(Template tmp) {
        if (mLocked) {
            AnySignLogger.w("Template.addTemplate() : can not modify list's content after SignatureAPI.setTemplates() , ignored adding.");
            return;
        }
        // A null template adds nothing and logs a warning instead of throwing.
        if (null != tmp) {
            OriginalContent ctt = new OriginalContent(tmp.getTemplateType(),
                    tmp.getmContentUtf8(), tmp.getmBusinessId(),
                    tmp.getmTemplateSerial());
            contents.add(ctt);
        } else
            AnySignLogger.w("Template.addTemplate() : parameter template could not be null, ignored adding.");
    }

    /**
     * 清空列表
     */
    public void clear() {
        if (mLocked) {
            AnySignLogger.w("Template.clear() : can not modify list's content after SignatureAPI.setTemplates() , ignored clearing.");
            return;
        }
        contents.clear();
    }

    /**
     * @return 当前签名模板列表的元素个数
     */
    public int getSize() {
        return contents.size();
    }

    /**
     * 获得当前列表中指定序号原文的数据
     *
     * @param index 指定元素的序号, [0,TemplateList.getSize()-1]
     * @return 指定序号的原文，序号越界时为null
     */
    public OriginalContent getTemplateAt(int index) {
        int size = contents.size();
        // With three entries, indexes 0 to 2 return an entry, while -1 or 3 log a warning and
        // return null rather than throwing.
        if (index >= 0 && index < size) {
            return contents.get(index);
        } else {
            AnySignLogger.w("Template.getTemplateAt() : parameter index should be at [0,TemplateList.getSize()-1].");
            return null;
        }
    }
}
