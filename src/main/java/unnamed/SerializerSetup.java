/*
 * Registers two type matchers on the given writer, mapping TextCell to TextAreaRenderer and
 * FrameHostView to FrameTagWriter.
 */
package unnamed;

// 定义一个简单的设置类来打包注册逻辑
public class SerializerSetup {
    
    public static void registerSerializers(UiAttributeWriter writer) {
        // 注册文本渲染器
        writer.addProcessor(new TypeMatcher(TextCell.class, new TextAreaRenderer()));
        
        // 注册表单渲染器
        writer.addProcessor(new TypeMatcher(FrameHostView.class, new FrameTagWriter()));
    }
}
