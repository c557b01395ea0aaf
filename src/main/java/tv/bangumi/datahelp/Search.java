/*
 * Holds one search result: subject id, type, names, a grid string, an episode count and five
 * counters. Only some fields have getters; eps, wish, on_hold and dropped can be set but cannot be
 * read back through this class.
 */
package tv.bangumi.datahelp;

/**
 * 搜索结果中的一个条目
 */
public class Search {
	private int id;
	private int type;
	private String name;
	private String name_cn;
	private int eps;
	private String grid;
	private int wish;
	private int collect;
	private int doing;
	private int on_hold;
	private int dropped;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_cn() {
		return name_cn;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public void setEps(int eps) {
		this.eps = eps;
	}

	public String getGrid() {
		return grid;
	}

	public void setGrid(String grid) {
		this.grid = grid;
	}

	public void setWish(int wish) {
		this.wish = wish;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public int getDoing() {
		return doing;
	}

	public void setDoing(int doing) {
		this.doing = doing;
	}

	public void setOn_hold(int on_hold) {
		this.on_hold = on_hold;
	}

	public void setDropped(int dropped) {
		this.dropped = dropped;
	}
}
