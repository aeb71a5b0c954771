/*
 * Staff list page. deliver lays out a grid with one column per header and a footer label showing
 * the staff count, then fills the grid with every non-null user except root. The grid and each row
 * view share the header specs held in rows and the single text style. show pushes the page onto
 * the navigator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class StaffQueryPage extends BaseButtonView<ApInfoRow> implements ResultListener2{

    /**
     * The header count also fixes the number of columns in each row view and in the shared string
     * array.
     */
    public final String[] headers = new String[]{ "序号","用户名","姓名", "员工编号" ,"性别","手机", "用户组", "状态"};
    public final MoreView navigator;
    public final ViewFactory uiFactory;
    public final TextStyle textStyle;
    public final List<LayoutSpec> rows = new ArrayList<LayoutSpec>();

    public StaffQueryPage(MoreView host){
        super(0, 50, 0, 0);
        this.navigator = host;
        this.uiFactory = host.getApp().getHost();
        this.textStyle = uiFactory.createStyle(16);

        // One LayoutSpec per header, in header order, so column i in the grid and row views lines
        // up with headers[i].
        for(int i=0;i<headers.length;i++) {
            this.rows.add(new LayoutSpec(headers[i]));
        }
    }

    @Override
    public int getItemHeight(int top, int tag){
        // Every row is a fixed 48 dp, whatever its position or tag.
        return uiFactory.dp(48);
    }

    @Override
    public int getItemWidth(int top, int tag) {
        // Each item takes the whole width it is given.
        return top;
    }

    /**
     * Builds the grid and a footer showing the staff count; a pager is added only when the grid
     * has items.
     */
    @Override
    public void deliver(LayoutHolder page) {
        final ItemGridView grid = new ItemGridView(uiFactory, this, uiFactory.createStyle(20), rows, 0xfff9f7f7, 0);
        final LayoutHolder panel = uiFactory.createPanel();
        final ControllerView title = uiFactory.createLabel("", textStyle);
        panel.addView(title, new LayoutParams(16));
        if(grid.hasGridItems()){
            PageInfoView b = new PageInfoView(uiFactory, grid.getGrid().getPrimaryView(), false, true, null, uiFactory.dp(80), uiFactory.dp(40)) {

                @Override
                public void updateInfo(String info) {
                    // The gap before the count uses full-width spaces.
                    title.setText(info+"　　共"+grid.getGrid().getCount()+"人");
                    panel.refresh();
                }

            };
            grid.getGrid().setInfoListener(b);
            panel.addView(b.getView(), new LayoutParams(17));
        }else{
            // Without a pager the footer shows only the count, for example "共5人" for five staff,
            // refreshed on each info change; width changes are ignored.
            grid.getGrid().setInfoListener(new InfoListener() {
                @Override
                public void onInfoChange() {
                    title.setText("共"+grid.getGrid().getCount()+"人");
                    panel.refresh();
                }
                
                @Override
                public void onItemWidthChange(int w) {
                    
                }
            });
        }
        PanelBuilder root = uiFactory.createRootPanel();
        // The grid header gets height 0 with weight 1, so it fills whatever space the footer panel
        // leaves.
        LayoutParams lp = new LayoutParams(-1, 0);
        lp.setWeight(1);
        root.insertChild(grid.getHeader(), lp);
        lp = new LayoutParams(-1, -2);
        lp.setMarginsFrom(uiFactory, 5, 5, 5, 10);
        root.insertChild(panel, lp);
        page.addView(root, new LayoutParams(-1, -1));
        List<NamedItemRecord> infos =new ArrayList<NamedItemRecord>();
        UserModule user=navigator.getApp().getUser();
        // If getAll returns null, the loop is skipped and the grid receives an empty list.
        User users[] = user.getAll();

        // One writer, sized to the column count, is shared by every record.
        StringArrayWriter a = new StringArrayWriter(new String[this.headers.length]);
        if(users!=null){
            for(int  i=0;i<users.length;i++){
                User s = users[i];
                if (s == null) continue;
                // The "root" account is hidden, matched case-insensitively; numbering uses
                // infos.size() + 1, so it stays consecutive past skipped entries.
                if (!"root".equalsIgnoreCase(s.getName())) {
                    // With users [root, null, ann, bob], ann is numbered 1 and bob 2.
                    NamedItemRecord info =new NamedItemRecord(user, s, infos.size()+1, a);
                    infos.add(info);
                }
            }

        }
        // The loading state is ended before the filtered list is handed to the grid.
        grid.getGrid().stopLoading();
        grid.setItems(infos);
    }

    public void show() {
        this.navigator.pushPage(this);
    }

    @Override
    public ApInfoRow newView(){
        // Each row view gets one column per header and shares the grid's specs and text style.
        return new ApInfoRow(this.uiFactory, this.textStyle, this.headers.length, this.rows);
    }

    @Override
    public String getKey(){
        return "员工查询";
    }

    @Override
    public void onClose() {
    }

}
