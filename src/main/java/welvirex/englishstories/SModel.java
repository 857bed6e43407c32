package welvirex.englishstories;

/**
 * One story of a list: its title, its text and its image file name ("Image" when it has none).
 */
public class SModel {
  private String tilte;
  private String desc;
  private String image;

  public String getTilte() {
    return tilte;
  }

  public void setTilte(String tilte) {
    this.tilte = tilte;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }
}
