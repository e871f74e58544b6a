#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform float unitScale;
uniform vec4 color;
varying vec4 v_color;
varying vec2 v_texCoords;

// unitScale is the scale the text is drawn at; a plain textured font needs no more than the colour.
void main() {
    gl_FragColor = color * texture2D(u_texture, v_texCoords);
}
